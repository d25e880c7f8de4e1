/*
 * Byte codes for bill query status: VALID 0, FINISHED 1, CANCELED 2; no reverse lookup from code
 * to constant is provided.
 */
package com.taltevo.rest.rentalv2;

public enum BillQueryStatus {
    VALID((byte) 0), FINISHED((byte) 1), CANCELED((byte) 2);

    private Byte code;

    private BillQueryStatus(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
