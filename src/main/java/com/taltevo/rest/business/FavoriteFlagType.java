/*
 * Gives two flags primitive byte codes: CANCEL_FAVORITE is 0, FAVORITE is 1.
 */
package com.taltevo.rest.business;

public enum FavoriteFlagType {
    CANCEL_FAVORITE((byte) 0),
    FAVORITE((byte) 1);

    private byte code;

    FavoriteFlagType(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}
