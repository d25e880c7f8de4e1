/*
 * Gives each kind of launch action a fixed byte code and resolves a received code back to its
 * constant. The codes run without gaps from NONE at 0 to PARKING at 40.
 */
package com.taltevo.rest.launchpad;

/**
 * 启动板/横幅/通知/二维码的动作类型, code 即服务端下发的 actionType
 */
public enum ActionType {
    NONE((byte) 0),
    POST_DETAIL((byte) 1),
    POST_NEW((byte) 2),
    POST_BY_CATEGORY((byte) 3),
    FORUM((byte) 4),
    GROUP_DETAILS((byte) 5),
    FAMILY_DETAILS((byte) 6),
    GROUPS((byte) 7),
    LIST_GROUPS((byte) 8),
    CONVERSATION((byte) 9),
    ACTIVITIES((byte) 10),
    CHECKIN_ACTIVITY((byte) 11),
    ENTERPRISE_CONTACT((byte) 12),
    HOTLINE((byte) 13),
    URL((byte) 14),
    BIZ_DETAIL((byte) 15),
    DOWNLOAD_APP((byte) 16),
    LAUNCH_APP((byte) 17),
    MORE_BUTTON((byte) 18),
    PHONE_CALL((byte) 19),
    QR((byte) 20),
    UNLOCK((byte) 21),
    ACCESS_CONTROL((byte) 22),
    CONNECT_WIFI((byte) 23),
    PUNCH((byte) 24),
    VIDEO_CONF((byte) 25),
    SERVICE_ALLIANCE((byte) 26),
    PROPERTY_REPAIR((byte) 27),
    PROPERTY_DETAIL((byte) 28),
    RESOURCE_RESERVATION((byte) 29),
    TASK_MANAGE((byte) 30),
    BULLETIN_MANAGE((byte) 31),
    ENTERPRISE_SETTLE((byte) 32),
    COMMUNITY_ENTERPRISE((byte) 33),
    COMMUNICATION_HALL((byte) 34),
    HACKER_STUDIO((byte) 35),
    PROPERTY_BILL((byte) 36),
    NEARBY_GROUPS((byte) 37),
    RECOMMEND_USERS((byte) 38),
    INVITATION((byte) 39),
    PARKING((byte) 40);

    /**
     * Every code is unique, so fromCode can return the first match. A new constant needs an unused
     * byte, or lookups for that byte will return the earlier constant.
     */
    private byte code;

    ActionType(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    /**
     * A null argument returns null before the comparison, which would otherwise throw
     * NullPointerException when unboxing. Otherwise it scans all 41 constants in declaration
     * order, and a code outside 0–40, such as 41, returns null.
     */
    public static ActionType fromCode(Byte code) {
        if (code == null) {
            return null;
        }
        for (ActionType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }
}
