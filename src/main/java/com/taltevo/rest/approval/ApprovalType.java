/*
 * Gives the two approval kinds byte codes: ABSENCE is 1, EXCEPTION is 2.
 */
package com.taltevo.rest.approval;

public enum ApprovalType {
    ABSENCE((byte) 1), EXCEPTION((byte) 2);

    private Byte code;

    private ApprovalType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
