package com.gprinter.command;

import java.util.Vector;

/**
 * Stand-in for the Gprinter SDK's TSC label command: the bytes of one label, sent as they are.
 */
public class TscCommand {

    private Vector<Byte> command = new Vector<Byte>();

    public Vector<Byte> getCommand() {
        return command;
    }
}
