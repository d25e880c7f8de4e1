/*
 * Maps rental types to byte codes 0 to 3 and back through fromCode.
 */
package com.taltevo.rest.rentalv2;

public enum RentalType {
    HOUR((byte) 0), HALFDAY((byte) 1), THREETIMEADAY((byte) 2), DAY((byte) 3);

    private Byte code;

    private RentalType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * Returns null for null or unmatched input; fromCode((byte) 3) gives DAY, while
     * fromCode((byte) 7) gives null.
     */
    public static RentalType fromCode(Byte code) {
        if (code != null) {
            for (RentalType v : RentalType.values()) {
                if (v.code.byteValue() == code.byteValue()) {
                    return v;
                }
            }
        }
        return null;
    }
}
