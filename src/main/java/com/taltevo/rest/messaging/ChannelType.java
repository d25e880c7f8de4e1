/*
 * Maps channel kinds to lower-case string codes; fromCode scans the constants and returns null for
 * null or unknown codes.
 */
package com.taltevo.rest.messaging;

public enum ChannelType {
    USER("user"),
    GROUP("group"),
    ADDRESS("address");

    private String code;

    private ChannelType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static ChannelType fromCode(String code) {
        if (code == null) {
            return null;
        }
        for (ChannelType t : values()) {
            // Comparison is case-sensitive: "group" yields GROUP, while "Group" yields null.
            if (t.code.equals(code)) {
                return t;
            }
        }
        return null;
    }
}
