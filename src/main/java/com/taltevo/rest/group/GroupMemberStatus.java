/*
 * Lists the four member states with byte codes 0 to 3, running from INACTIVE through the two
 * waiting states to ACTIVE.
 */
package com.taltevo.rest.group;

public enum GroupMemberStatus {
    INACTIVE((byte) 0),
    WAITING_FOR_APPROVAL((byte) 1),
    WAITING_FOR_ACCEPTANCE((byte) 2),
    ACTIVE((byte) 3);

    private byte code;

    private GroupMemberStatus(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    /**
     * Unboxes the argument and compares it with each constant's code. Null input, or a code
     * outside 0–3 such as 4, returns null.
     */
    public static GroupMemberStatus fromCode(Byte code) {
        if (code == null) {
            return null;
        }
        for (GroupMemberStatus t : values()) {
            if (t.code == code.byteValue()) {
                return t;
            }
        }
        return null;
    }
}
