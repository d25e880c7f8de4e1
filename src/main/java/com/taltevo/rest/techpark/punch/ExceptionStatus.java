/*
 * Single-constant enum mapping NORMAL to byte code 0, without a reverse lookup.
 */
package com.taltevo.rest.techpark.punch;

public enum ExceptionStatus {
    NORMAL((byte) 0);

    private Byte code;

    private ExceptionStatus(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
