/*
 * Apply kinds with byte codes 1 to 3.
 */
package com.taltevo.rest.techpark.expansion;

public enum ApplyEntryApplyType {
    APPLY((byte) 1), EXPANSION((byte) 2), RENEW((byte) 3);

    private Byte code;

    private ApplyEntryApplyType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * Takes a primitive byte, so a null Byte argument throws on unboxing; unmatched codes such as
     * 0 return null.
     */
    public static ApplyEntryApplyType fromType(byte code) {
        for (ApplyEntryApplyType v : ApplyEntryApplyType.values()) {
            if (v.code.byteValue() == code) {
                return v;
            }
        }
        return null;
    }
}
