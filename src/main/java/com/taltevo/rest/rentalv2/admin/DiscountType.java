package com.taltevo.rest.rentalv2.admin;

/**
 * Two discount kinds with byte codes 1 and 2.
 */
public enum DiscountType {
    FULL_MONEY_CUT((byte) 1), FULL_DAY_CUT((byte) 2);

    private Byte code;

    private DiscountType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * Null or any code other than 1 or 2 returns null, so fromCode((byte) 0) is null, not
     * FULL_MONEY_CUT.
     */
    public static DiscountType fromCode(Byte code) {
        if (code != null) {
            for (DiscountType v : DiscountType.values()) {
                if (v.code.byteValue() == code.byteValue()) {
                    return v;
                }
            }
        }
        return null;
    }
}
