/*
 * Maps the three approval states to byte codes 1, 2 and 3, which getCode reads back.
 */
package com.taltevo.rest.approval;

public enum ApprovalStatus {
    WAITING_FOR_APPROVING((byte) 1), AGREEMENT((byte) 2), REJECTION((byte) 3);

    private Byte code;

    private ApprovalStatus(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
