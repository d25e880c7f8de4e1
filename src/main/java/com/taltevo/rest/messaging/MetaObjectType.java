/*
 * Maps meta object kinds to dotted string codes prefixed "group." or "enterprise."; fromCode finds
 * the constant whose code equals the input.
 */
package com.taltevo.rest.messaging;

public enum MetaObjectType {
    GROUP_REQUEST_TO_JOIN("group.requestToJoin"),
    GROUP_INVITE_TO_JOIN("group.inviteToJoin"),
    GROUP_REQUEST_TO_BE_ADMIN("group.requestToBeAdmin"),
    GROUP_INVITE_TO_BE_ADMIN("group.inviteToBeAdmin"),
    ENTERPRISE_LIST_BY_PHONE("enterprise.listEnterpriseByPhone"),
    ENTERPRISE_REQUEST_TO_JOIN("enterprise.requestToJoin"),
    ENTERPRISE_AGREE_TO_JOIN("enterprise.agreeToJoin");

    private String code;

    private MetaObjectType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Linear scan over the seven constants; "group.requestToJoin" yields GROUP_REQUEST_TO_JOIN,
     * while null, unknown or differently cased input such as "GROUP.requestToJoin" yields null.
     */
    public static MetaObjectType fromCode(String code) {
        if (code == null) {
            return null;
        }
        for (MetaObjectType t : values()) {
            if (t.code.equals(code)) {
                return t;
            }
        }
        return null;
    }
}
