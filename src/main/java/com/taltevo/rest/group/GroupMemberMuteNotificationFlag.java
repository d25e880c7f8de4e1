/*
 * Maps a group member's notification mute setting to a one-byte code and back, with NONE as 0 and
 * MUTE as 1.
 */
package com.taltevo.rest.group;

public enum GroupMemberMuteNotificationFlag {
    NONE((byte) 0),
    MUTE((byte) 1);

    private byte code;

    private GroupMemberMuteNotificationFlag(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    /**
     * Scans both constants by code. A null argument, or an unmatched byte such as 2, yields null
     * instead of an exception.
     */
    public static GroupMemberMuteNotificationFlag fromCode(Byte code) {
        if (code == null) {
            return null;
        }
        for (GroupMemberMuteNotificationFlag t : values()) {
            if (t.code == code.byteValue()) {
                return t;
            }
        }
        return null;
    }
}
