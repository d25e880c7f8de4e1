/*
 * Sorts incoming system alerts into a Sence value and routes a tapped alert to the screen that
 * handles it. generateSence classifies an alert from its meta app id and object type. dealAlert
 * reads the Sence stored on an Alert and opens one of four handler screens, passing the alert's
 * key or its object id. The two methods share no state; the Sence stored on the alert is their
 * only link.
 */
package com.taltevo.android.message;

import android.app.Activity;

import com.taltevo.android.contacts.enterprisecontact.EnterpriseMemberApplyHandleFragment;
import com.taltevo.android.family.FamilyMemberApplyHandleFragment;
import com.taltevo.android.group.fragment.GroupManagerApplyHandleFragment;
import com.taltevo.android.group.fragment.PublicGroupInfoFragment;
import com.taltevo.rest.messaging.MetaObjectType;

/**
 * The system alerts of the session list (join and admin requests kept by MessageBlocker): their
 * scene, worked out from the meta app id and object type, and the screen that handles each.
 */
public class AlertController {

    /**
     * Each constant carries an int code so a scene can be stored as a number and restored with
     * fromCode; the codes run 0 to 6 without gaps or duplicates.
     */
    public enum Sence {
        UNKNOWN(0),
        FAMILY_REQUEST_TO_JOIN(1),
        GROUP_REQUEST_TO_JOIN(2),
        GROUP_INVITE_TO_JOIN(3),
        GROUP_REQUEST_TO_BE_ADMIN(4),
        GROUP_INVITE_TO_BE_ADMIN(5),
        ENTERPRISE_REQUEST_TO_JOIN(6);

        private final int code;

        Sence(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * A linear search over values(); any code not listed, such as 7 or -1, yields UNKNOWN
         * rather than null.
         */
        public static Sence fromCode(int code) {
            for (Sence sence : values()) {
                if (sence.code == code) {
                    return sence;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * Null inputs, and object types without a case below, give UNKNOWN, which dealAlert ignores.
     */
    public static Sence generateSence(String metaAppId, MetaObjectType metaObjectType) {
        if (metaAppId == null || metaObjectType == null) {
            return Sence.UNKNOWN;
        }
        switch (metaObjectType) {
            case GROUP_REQUEST_TO_JOIN:
                // One object type splits on the app id: the id "9" makes it a family join request,
                // and any other id a group join request.
                return "9".equals(metaAppId) ? Sence.FAMILY_REQUEST_TO_JOIN : Sence.GROUP_REQUEST_TO_JOIN;
            case GROUP_INVITE_TO_JOIN:
                return Sence.GROUP_INVITE_TO_JOIN;
            case GROUP_REQUEST_TO_BE_ADMIN:
                return Sence.GROUP_REQUEST_TO_BE_ADMIN;
            case GROUP_INVITE_TO_BE_ADMIN:
                return Sence.GROUP_INVITE_TO_BE_ADMIN;
            case ENTERPRISE_REQUEST_TO_JOIN:
                return Sence.ENTERPRISE_REQUEST_TO_JOIN;
            default:
                return Sence.UNKNOWN;
        }
    }

    /**
     * A null alert or a null scene does nothing, and UNKNOWN reaches the default branch, which
     * also does nothing.
     */
    public static void dealAlert(Activity activity, Alert alert) {
        if (alert == null || alert.getSence() == null) {
            return;
        }
        switch (alert.getSence()) {
            case FAMILY_REQUEST_TO_JOIN:
                FamilyMemberApplyHandleFragment.actionActivity(activity, alert.getKey());
                break;
            case ENTERPRISE_REQUEST_TO_JOIN:
                EnterpriseMemberApplyHandleFragment.actionActivity(activity, alert.getKey());
                break;
            case GROUP_REQUEST_TO_JOIN:
            // These three group scenes share one handler screen, which receives the alert key.
            case GROUP_INVITE_TO_JOIN:
            case GROUP_REQUEST_TO_BE_ADMIN:
                GroupManagerApplyHandleFragment.actionActivity(activity, alert.getKey());
                break;
            case GROUP_INVITE_TO_BE_ADMIN:
                // Only a positive object id opens the group info page; a zero or negative id
                // leaves the tap without effect.
                if (alert.getObjectId() > 0) {
                    PublicGroupInfoFragment.action(activity, alert.getObjectId());
                }
                break;
            default:
                break;
        }
    }
}
