/*
 * Two-value byte flag: NONEED is 0 and NEED is 1.
 */
package com.taltevo.rest.rentalv2;

public enum NormalFlag {
    NONEED((byte) 0), NEED((byte) 1);

    private Byte code;

    private NormalFlag(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
