/*
 * Holds one boxed Byte named vender, null until its setter runs.
 */
package com.taltevo.rest.common;

public class OpenDoorActionData {
    private Byte vender;

    public Byte getVender() {
        return vender;
    }

    public void setVender(Byte vender) {
        this.vender = vender;
    }
}
