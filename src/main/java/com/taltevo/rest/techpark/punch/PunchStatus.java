/*
 * Maps each punch status name to a fixed Byte code; the codes run 0 through 9 and then jump to 14
 * for FORGOT.
 */
package com.taltevo.rest.techpark.punch;

public enum PunchStatus {
    NORMAL((byte) 0), BELATE((byte) 1), LEAVEEARLY((byte) 2), UNPUNCH((byte) 3), BLANDLE((byte) 4), ABSENCE((byte) 5), SICK((byte) 6), EXCHANGE((byte) 7), OUTWORK((byte) 8), OVERTIME((byte) 9), FORGOT((byte) 14);

    private Byte code;

    private PunchStatus(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
