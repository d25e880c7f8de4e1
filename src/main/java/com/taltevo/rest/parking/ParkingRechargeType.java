/*
 * Maps the byte codes of recharge types to enum constants: 1 for MONTHLY and 2 for TEMPORARY.
 */
package com.taltevo.rest.parking;

public enum ParkingRechargeType {
    MONTHLY((byte) 1), TEMPORARY((byte) 2);

    private Byte code;

    private ParkingRechargeType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    public static ParkingRechargeType fromCode(Byte code) {
        // A null code skips the loop and returns null; without this check, code.byteValue() would
        // throw.
        if (code != null) {
            for (ParkingRechargeType v : ParkingRechargeType.values()) {
                if (v.code.byteValue() == code.byteValue()) {
                    return v;
                }
            }
        }
        return null;
    }
}
