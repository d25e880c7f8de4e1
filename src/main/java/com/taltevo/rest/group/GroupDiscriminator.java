package com.taltevo.rest.group;

public enum GroupDiscriminator {
    UNKNOWN(""),
    FAMILY("family"),
    ENTERPRISE("enterprise"),
    GROUP("group"),
    PM("pm"),
    COMMUNITY_BULLETIN("community_bulletin");

    private String code;

    private GroupDiscriminator(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static GroupDiscriminator fromCode(String code) {
        if (code == null) {
            return null;
        }
        for (GroupDiscriminator t : values()) {
            if (t.code.equals(code)) {
                return t;
            }
        }
        return null;
    }
}
