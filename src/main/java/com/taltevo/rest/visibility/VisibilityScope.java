/*
 * Maps two constants to fixed byte codes, ALL to 0 and COMMUNITY to 1, read through getCode.
 */
package com.taltevo.rest.visibility;

public enum VisibilityScope {
    ALL((byte) 0),
    COMMUNITY((byte) 1);

    private byte code;

    VisibilityScope(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}
