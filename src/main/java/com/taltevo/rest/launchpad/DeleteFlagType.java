/*
 * Two-valued byte flag, with NO as 0 and YES as 1.
 */
package com.taltevo.rest.launchpad;

public enum DeleteFlagType {
    NO((byte) 0),
    YES((byte) 1);

    private byte code;

    DeleteFlagType(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    /**
     * Null, or any code other than 0 or 1, returns null.
     */
    public static DeleteFlagType fromCode(Byte code) {
        if (code == null) {
            return null;
        }
        for (DeleteFlagType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }
}
