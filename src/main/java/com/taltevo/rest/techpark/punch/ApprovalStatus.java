/*
 * Approval states with byte codes 0 to 13 in declaration order; unlike the rental enums it has no
 * fromCode, so reverse mapping must scan values().
 */
package com.taltevo.rest.techpark.punch;

public enum ApprovalStatus {
    NORMAL((byte) 0), BELATE((byte) 1), LEAVEEARLY((byte) 2), UNPUNCH((byte) 3), BLANDLE((byte) 4), ABSENCE((byte) 5), SICK((byte) 6), EXCHANGE((byte) 7), OUTWORK((byte) 8), OVERTIME((byte) 9), HALFABSENCE((byte) 10), HALFSICK((byte) 11), HALFEXCHANGE((byte) 12), HALFOUTWORK((byte) 13);

    private Byte code;

    private ApprovalStatus(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
