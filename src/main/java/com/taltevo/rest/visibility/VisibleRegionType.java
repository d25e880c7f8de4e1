/*
 * Here COMMUNITY has code 0, whereas VisibilityScope.COMMUNITY has code 1, so codes from the two
 * enums are not interchangeable.
 */
package com.taltevo.rest.visibility;

public enum VisibleRegionType {
    COMMUNITY((byte) 0),
    REGION((byte) 1);

    private byte code;

    VisibleRegionType(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}
