/*
 * Maps the server's byte codes for gender to constants: 0 is SECRET, 1 is MALE and 2 is FEMALE.
 */
package com.taltevo.android.user.profile;

/**
 * A user's gender as the server codes it (UserInfo.gender, SetUserInfoCommand.gender).
 */
public enum Gender {
    SECRET((byte) 0), MALE((byte) 1), FEMALE((byte) 2);

    private byte code;

    Gender(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    /**
     * A missing code or an unknown one, for example 7, falls back to SECRET rather than failing.
     */
    public static Gender fromCode(Byte code) {
        if (code == null) {
            return SECRET;
        }
        for (Gender gender : values()) {
            if (gender.code == code.byteValue()) {
                return gender;
            }
        }
        return SECRET;
    }
}
