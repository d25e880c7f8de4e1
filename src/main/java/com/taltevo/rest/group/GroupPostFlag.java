/*
 * Holds the byte codes for who may post in a group: 0 for everyone and 1 for administrators only.
 */
package com.taltevo.rest.group;

public enum GroupPostFlag {
    ALL((byte) 0),
    ADMIN_ONLY((byte) 1);

    private byte code;

    private GroupPostFlag(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    /**
     * Returns null for a null argument or for any code other than 0 or 1.
     */
    public static GroupPostFlag fromCode(Byte code) {
        if (code == null) {
            return null;
        }
        for (GroupPostFlag t : values()) {
            if (t.code == code.byteValue()) {
                return t;
            }
        }
        return null;
    }
}
