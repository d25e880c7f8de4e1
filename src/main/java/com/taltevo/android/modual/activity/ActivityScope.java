package com.taltevo.android.modual.activity;

/**
 * Where activities are listed or posted: the current community or the whole city.
 */
public enum ActivityScope {
    COMMUNITY((byte) 0), CITY((byte) 1);

    private byte code;

    ActivityScope(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    public static ActivityScope fromCode(int code) {
        return code == CITY.code ? CITY : COMMUNITY;
    }
}
