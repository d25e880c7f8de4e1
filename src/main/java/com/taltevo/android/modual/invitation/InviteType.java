/*
 * Maps each invite channel to a one-byte code and a display label, and turns a code back into its
 * channel.
 */
package com.taltevo.android.modual.invitation;

/**
 * 邀请渠道
 */
public enum InviteType {
    SMS((byte) 1, "短信"),
    WECHAT((byte) 2, "微信"),
    FRIEND_CIRCLE((byte) 3, "朋友圈"),
    WEIBO((byte) 4, "微博");

    private Byte code;
    private String desc;

    InviteType(Byte code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public Byte getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Scans the four channels in declaration order, e.g. code 2 gives WECHAT, while 5 or null
     * gives null.
     */
    public static InviteType fromCode(Byte code) {
        for (InviteType type : values()) {
            if (type.code.equals(code)) {
                return type;
            }
        }
        return null;
    }
}
