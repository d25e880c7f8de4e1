package com.taltevo.android.message.conversation.data;

/**
 * The body types of a message (MessageDTO.bodyType).
 */
public enum BodyType {
    TEXT("TEXT"),
    IMAGE("IMAGE"),
    AUDIO("AUDIO"),
    LINK("LINK");

    private String code;

    private BodyType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static BodyType fromCode(String code) {
        if (code == null) {
            return null;
        }
        for (BodyType t : values()) {
            if (t.code.equals(code)) {
                return t;
            }
        }
        return null;
    }
}
