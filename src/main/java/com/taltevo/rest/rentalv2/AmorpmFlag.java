/*
 * Byte-coded time-of-day flag: AM is 0, PM is 1 and NIGHT is 2.
 */
package com.taltevo.rest.rentalv2;

public enum AmorpmFlag {
    AM((byte) 0), PM((byte) 1), NIGHT((byte) 2);

    private Byte code;

    private AmorpmFlag(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * Compares unboxed byte values, so a Byte of 1 matches PM whatever instance it is; null or
     * unknown codes return null.
     */
    public static AmorpmFlag fromCode(Byte code) {
        if (code != null) {
            for (AmorpmFlag v : AmorpmFlag.values()) {
                if (v.code.byteValue() == code.byteValue()) {
                    return v;
                }
            }
        }
        return null;
    }
}
