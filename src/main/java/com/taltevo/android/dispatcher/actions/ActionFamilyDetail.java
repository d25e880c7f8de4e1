/*
 * Opens a family's conversation screen from a JSON payload that carries a family id. A missing or
 * zero id is rejected with a toast. Otherwise the family is looked up in the local entity cache. A
 * cached family whose membership status is active opens the conversation with argument 2, and any
 * other cached state opens it with argument 6. With no cache entry, the user is told they have not
 * joined the family.
 */
package com.taltevo.android.dispatcher.actions;

import android.app.Activity;

import com.taltevo.android.R;
import com.taltevo.android.cache.EntityCache;
import com.taltevo.android.entity.Entity;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.common.FamilyDetailActionData;
import com.taltevo.rest.family.FamilyDTO;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.user.UserCurrentEntityType;

/**
 * 家庭
 */

public class ActionFamilyDetail extends ActionBase {

    public ActionFamilyDetail(Activity context, byte type, String actionName,
                              String actionData, boolean needVerify) {
        super(context, type, actionName, actionData, needVerify);
    }

    @Override
    void action() {
        FamilyDetailActionData actionData = GsonHelper.fromJson(this.actionData, FamilyDetailActionData.class);

        // A payload that parses to null ends the action silently, with no toast.
        if (null == actionData) {
            return;
        }

        // Null and 0 are both treated as an absent family id.
        if (null == actionData.getFamilyId() || 0 == actionData.getFamilyId()) {
            // just toast a tip
            ToastManager.showToastShort(context, R.string.toast_family_detail_invalid_id);

            return;
        }

        // find cache.
        Entity cache = EntityCache.get(context, UserCurrentEntityType.FAMILY.getCode(), actionData.getFamilyId());
        if (null != cache) {
            try {
                FamilyDTO familyDTO = GsonHelper.fromJson(cache.getEntityJson(), FamilyDTO.class);
                // A cached entry that yields no DTO, no id or no membership status falls back to
                // the same argument-6 call used for a non-active member.
                if (null == familyDTO) {
                    ConversationActivity.actionConversation(context, 6, actionData.getFamilyId());
                    return ;
                }
                if (null == familyDTO.getId()) {
                    //check Id if null;
                    ConversationActivity.actionConversation(context, 6, actionData.getFamilyId());
                    return ;
                }
                if (null == familyDTO.getMembershipStatus()) {
                    //check MembershipStatus if null;
                    ConversationActivity.actionConversation(context, 6, actionData.getFamilyId());
                    return ;
                }

                // The membership status code is compared with the ACTIVE group member status code.
                if (familyDTO.getMembershipStatus() == GroupMemberStatus.ACTIVE.getCode()) {
                    // if IN GROUP MEMBERSHIP, direct to the conversation activity.
                    ConversationActivity.actionConversation(context, 2, actionData.getFamilyId());
                } else {
                    ConversationActivity.actionConversation(context, 6, actionData.getFamilyId());
                }

                return;
            } catch (Exception e) {
                // An exception from parsing or launching is printed and ends the action, and the
                // not-joined toast is not shown.
                e.printStackTrace();
                return;
            }
        }

        // Reached only when there is no cache entry, since every cached path returns above.
        ToastManager.showToastShort(context, "您还没有加入该家庭");
    }
}
