/*
 * Encodes a group's visibility as a byte, with PUBLIC as 0 and PRIVATE as 1.
 */
package com.taltevo.rest.group;

public enum GroupPrivacy {
    PUBLIC((byte) 0),
    PRIVATE((byte) 1);

    private byte code;

    private GroupPrivacy(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    /**
     * Scans the two constants by code, and null or unmatched input returns null.
     */
    public static GroupPrivacy fromCode(Byte code) {
        if (code == null) {
            return null;
        }
        for (GroupPrivacy t : values()) {
            if (t.code == code.byteValue()) {
                return t;
            }
        }
        return null;
    }
}
