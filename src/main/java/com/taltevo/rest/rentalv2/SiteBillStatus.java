/*
 * Lists bill states with byte codes 0 to 8; fromCode turns a code back into its constant.
 */
package com.taltevo.rest.rentalv2;

public enum SiteBillStatus {
    LOCKED((byte) 0), RESERVED((byte) 1), SUCCESS((byte) 2), PAYINGFINAL((byte) 3), FAIL((byte) 4), COMPLETE((byte) 5), OVERTIME((byte) 6), REFUNDING((byte) 7), REFUNDED((byte) 8);

    private Byte code;

    private SiteBillStatus(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * Compares byteValue() rather than Byte references; null or a code outside 0 to 8, such as 9,
     * yields null.
     */
    public static SiteBillStatus fromCode(Byte code) {
        if (code != null) {
            for (SiteBillStatus v : SiteBillStatus.values()) {
                if (v.code.byteValue() == code.byteValue()) {
                    return v;
                }
            }
        }
        return null;
    }
}
