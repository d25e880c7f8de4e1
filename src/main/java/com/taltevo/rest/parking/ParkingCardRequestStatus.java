/*
 * Card request states with byte codes 0 to 3, the values carried in ParkingCardRequestDTO.status.
 */
package com.taltevo.rest.parking;

public enum ParkingCardRequestStatus {
    INACTIVE((byte) 0), QUEUEING((byte) 1), NOTIFIED((byte) 2), ISSUED((byte) 3);

    /**
     * A boxed Byte, unlike the primitive byte codes in the organization enums, so getCode returns
     * an object.
     */
    private Byte code;

    private ParkingCardRequestStatus(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    public static ParkingCardRequestStatus fromCode(Byte code) {
        if (code != null) {
            for (ParkingCardRequestStatus v : ParkingCardRequestStatus.values()) {
                // Compares unboxed bytes, so any Byte instance holding 2 finds NOTIFIED; a null
                // code skips the loop and returns null.
                if (v.code.byteValue() == code.byteValue()) {
                    return v;
                }
            }
        }
        return null;
    }
}
