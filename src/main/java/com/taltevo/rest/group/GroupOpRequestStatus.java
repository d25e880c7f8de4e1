/*
 * Encodes the states of a group operation request as bytes: NONE 0, REQUESTING 1, ACCEPTED 2 and
 * REJECTED 3.
 */
package com.taltevo.rest.group;

public enum GroupOpRequestStatus {
    NONE((byte) 0),
    REQUESTING((byte) 1),
    ACCEPTED((byte) 2),
    REJECTED((byte) 3);

    private byte code;

    private GroupOpRequestStatus(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    /**
     * Null in gives null out, and an unknown code such as 9 also gives null, so the result cannot
     * tell these two cases apart.
     */
    public static GroupOpRequestStatus fromCode(Byte code) {
        if (code == null) {
            return null;
        }
        for (GroupOpRequestStatus t : values()) {
            if (t.code == code.byteValue()) {
                return t;
            }
        }
        return null;
    }
}
