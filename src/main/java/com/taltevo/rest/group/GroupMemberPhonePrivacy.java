/*
 * Pairs the two phone visibility settings, PUBLIC and PRIVATE, with byte codes 0 and 1.
 */
package com.taltevo.rest.group;

public enum GroupMemberPhonePrivacy {
    PUBLIC((byte) 0),
    PRIVATE((byte) 1);

    private byte code;

    private GroupMemberPhonePrivacy(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    /**
     * Returns null both for a null Byte and for any code other than 0 or 1, so callers must check
     * the result.
     */
    public static GroupMemberPhonePrivacy fromCode(Byte code) {
        if (code == null) {
            return null;
        }
        for (GroupMemberPhonePrivacy t : values()) {
            if (t.code == code.byteValue()) {
                return t;
            }
        }
        return null;
    }
}
