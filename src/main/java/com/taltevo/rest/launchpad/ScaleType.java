/*
 * Maps each constant to a byte code and back; fromCode scans values() and returns null for a null
 * code or one no constant holds.
 */
package com.taltevo.rest.launchpad;

public enum ScaleType {
    NONE((byte) 0),
    TAILOR((byte) 1);

    private byte code;

    ScaleType(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    public static ScaleType fromCode(Byte code) {
        if (code == null) {
            return null;
        }
        for (ScaleType type : values()) {
            // The Byte argument is unboxed for the comparison, so fromCode((byte) 1) yields TAILOR
            // and fromCode((byte) 5) yields null.
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }
}
