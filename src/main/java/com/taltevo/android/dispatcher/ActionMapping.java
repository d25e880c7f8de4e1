/*
 * Maps each server action type to the simple name of its handler class in the actions package and
 * to whether the action asks for a check before running. fromCode finds the constant whose
 * ActionType code matches a byte, and getClazz loads the named class by reflection on each call,
 * so a class name is only checked when it is looked up. Callers get null from fromCode for an
 * unknown code and null from getClazz for a name with no class.
 */
package com.taltevo.android.dispatcher;

import com.taltevo.android.dispatcher.actions.ActionBase;
import com.taltevo.rest.launchpad.ActionType;

/**
 * actionType -> Action 类; 类按名字在 actions 包中取, 取不到的由 DispatchingController 交给 ActionUnsupport
 */
public enum ActionMapping {
    /**
     * Class names are plain strings with no compile-time link to the classes, so renaming a
     * handler class needs its string changed here too.
     */
    POST_DETAIL(ActionType.POST_DETAIL, "ActionPostDetail", false),
    POST_NEW(ActionType.POST_NEW, "ActionPostNew", true),
    POST_BY_CATEGORY(ActionType.POST_BY_CATEGORY, "ActionPostInCategory", false),
    FORUM(ActionType.FORUM, "ActionForum", false),
    GROUP_DETAILS(ActionType.GROUP_DETAILS, "ActionGroupDetail", false),
    FAMILY_DETAILS(ActionType.FAMILY_DETAILS, "ActionFamilyDetail", false),
    GROUPS(ActionType.GROUPS, "ActionGroups", true),
    LIST_GROUPS(ActionType.LIST_GROUPS, "ActionListGroups", true),
    CONVERSATION(ActionType.CONVERSATION, "ActionConversation", false),
    ACTIVITIES(ActionType.ACTIVITIES, "ActionActivities", false),
    CHECKIN_ACTIVITY(ActionType.CHECKIN_ACTIVITY, "ActionCheckInActivity", false),
    ENTERPRISE_CONTACT(ActionType.ENTERPRISE_CONTACT, "ActionEnterpriseContact", true),
    HOTLINE(ActionType.HOTLINE, "ActionHotLine", false),
    URL(ActionType.URL, "ActionUrl", false),
    BIZ_DETAIL(ActionType.BIZ_DETAIL, "ActionBizDetail", false),
    DOWNLOAD_APP(ActionType.DOWNLOAD_APP, "ActionDownload", false),
    LAUNCH_APP(ActionType.LAUNCH_APP, "ActionLaunchApp", false),
    MORE_BUTTON(ActionType.MORE_BUTTON, "ActionMoreButton", false),
    QR(ActionType.QR, "ActionQr", false),
    UNLOCK(ActionType.UNLOCK, "ActionUnlock", false),
    ACCESS_CONTROL(ActionType.ACCESS_CONTROL, "ActionAccessControl", false),
    CONNECT_WIFI(ActionType.CONNECT_WIFI, "ActionConnectWifi", false),
    PUNCH(ActionType.PUNCH, "ActionPunch", true),
    VIDEO_CONF(ActionType.VIDEO_CONF, "ActionVideoConf", true),
    SERVICE_ALLIANCE(ActionType.SERVICE_ALLIANCE, "ActionServiceAlliance", false),
    PROPERTY_REPAIR(ActionType.PROPERTY_REPAIR, "ActionPropertyRepair", false),
    PROPERTY_DETAIL(ActionType.PROPERTY_DETAIL, "ActionPropertyDetail", false),
    RESOURCE_RESERVATION(ActionType.RESOURCE_RESERVATION, "ActionResourceReservation", false),
    TASK_MANAGE(ActionType.TASK_MANAGE, "ActionTaskManage", false),
    BULLETIN_MANAGE(ActionType.BULLETIN_MANAGE, "ActionBulletinManage", false),
    ENTERPRISE_SETTLE(ActionType.ENTERPRISE_SETTLE, "ActionEnterpriseSettle", false),
    COMMUNITY_ENTERPRISE(ActionType.COMMUNITY_ENTERPRISE, "ActionCommunityEnterprise", false),
    COMMUNICATION_HALL(ActionType.COMMUNICATION_HALL, "ActionCommunicationHall", false),
    HACKER_STUDIO(ActionType.HACKER_STUDIO, "ActionHackerStudio", false),
    PROPERTY_BILL(ActionType.PROPERTY_BILL, "ActionPropertyBill", true),
    NEARBY_GROUPS(ActionType.NEARBY_GROUPS, "ActionNearbyGroups", false),
    RECOMMEND_USERS(ActionType.RECOMMEND_USERS, "ActionRecommendUsers", false),
    INVITATION(ActionType.INVITATION, "ActionInvitation", false),
    PARKING(ActionType.PARKING, "ActionParking", false);

    private ActionType actionType;
    private String className;
    private boolean needVerify;

    ActionMapping(ActionType actionType, String className, boolean needVerify) {
        this.actionType = actionType;
        this.className = className;
        this.needVerify = needVerify;
    }

    /**
     * Linear scan in declaration order; if two constants shared a code, the first would win.
     * Returns null, not a default, for a code with no constant.
     */
    public static ActionMapping fromCode(byte code) {
        for (ActionMapping mapping : values()) {
            if (mapping.actionType.getCode() == code) {
                return mapping;
            }
        }
        return null;
    }

    public Class<? extends ActionBase> getClazz() {
        try {
            // The package comes from ActionBase, so "ActionInvitation" resolves to
            // com.taltevo.android.dispatcher.actions.ActionInvitation. asSubclass throws
            // ClassCastException for a class that exists but does not extend ActionBase; only a
            // missing class gives null.
            return Class.forName(ActionBase.class.getPackage().getName() + "." + className).asSubclass(ActionBase.class);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Handlers take a needVerify flag in their constructor; ActionPropertyBill skips its check
     * when the flag is false, whereas ActionInvitation, ActionNearbyGroups and
     * ActionRecommendUsers verify regardless.
     */
    public boolean isNeedVerify() {
        return needVerify;
    }
}
