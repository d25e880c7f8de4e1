/*
 * Single-constant enum mapping SUCESS to byte code 0; no lookup from code.
 */
package com.taltevo.rest.techpark.punch;

public enum ClockCode {
    SUCESS((byte) 0);

    private Byte code;

    private ClockCode(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
