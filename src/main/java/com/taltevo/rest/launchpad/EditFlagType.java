/*
 * Two-valued byte flag, with NO as 0 and YES as 1.
 */
package com.taltevo.rest.launchpad;

public enum EditFlagType {
    NO((byte) 0),
    YES((byte) 1);

    private byte code;

    EditFlagType(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    /**
     * Null, or any code other than 0 or 1, returns null.
     */
    public static EditFlagType fromCode(Byte code) {
        if (code == null) {
            return null;
        }
        for (EditFlagType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }
}
