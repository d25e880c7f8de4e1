package com.gprinter.command;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * Stand-in for the Gprinter SDK's ESC/POS receipt builder: collects the bytes of text, line feeds,
 * justification and emphasis (the ESC/POS codes for these), which the service then sends to the printer.
 */
public class EscCommand {

    public enum JUSTIFICATION {
        LEFT(0), CENTER(1), RIGHT(2);

        private final int value;

        JUSTIFICATION(int value) {
            this.value = value;
        }
    }

    public enum ENABLE {
        OFF(0), ON(1);

        private final int value;

        ENABLE(int value) {
            this.value = value;
        }
    }

    private Vector<Byte> command = new Vector<Byte>();

    public void addText(String text) {
        if (text == null) return;
        try {
            for (byte b : text.getBytes("GB2312")) {
                command.add(b);
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public void addPrintAndLineFeed() {
        command.add((byte) 0x0a);
    }

    public void addSelectJustification(JUSTIFICATION justification) {
        add(0x1b, 0x61, justification.value);
    }

    public void addTurnEmphasizedModeOnOrOff(ENABLE enable) {
        add(0x1b, 0x45, enable.value);
    }

    public Vector<Byte> getCommand() {
        return command;
    }

    private void add(int... bytes) {
        for (int b : bytes) {
            command.add((byte) b);
        }
    }
}
