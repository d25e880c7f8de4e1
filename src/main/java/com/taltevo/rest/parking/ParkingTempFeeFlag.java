/*
 * Gives the byte code 0 the name NOTSUPPORT for the temporary-fee flag.
 */
package com.taltevo.rest.parking;

public enum ParkingTempFeeFlag {
    NOTSUPPORT((byte) 0);

    private Byte code;

    private ParkingTempFeeFlag(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
