/*
 * Routes a group-detail action to one of three destinations, using the payload and the local group
 * cache. A group flagged private starts the QR-code join service with the group and inviter ids.
 * Otherwise the cached group decides. If its creator uid equals the logged-in uid, the creator's
 * group card opens. Every other case opens the ordinary public group card, including a cache miss
 * or an unknown creator.
 */
package com.taltevo.android.dispatcher.actions;

import android.app.Activity;

import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.group.fragment.PublicGroupInfoForCreatorFragment;
import com.taltevo.android.group.fragment.PublicGroupInfoFragment;
import com.taltevo.android.group.services.JoinGroupByQRCodeService;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.common.GroupDetailActionData;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupPrivacy;

/**
 * 群组详情
 *
 */

public class ActionGroupDetail extends ActionBase {

    public ActionGroupDetail(Activity context, byte type, String actionName,
                             String actionData, boolean needVerify) {
        super(context, type, actionName, actionData, needVerify);
    }

    @Override
    void action() {
        GroupDetailActionData groupData = GsonHelper.fromJson(actionData, GroupDetailActionData.class);
        if (groupData == null) {
            return;
        }
        // A null privateFlag is treated as public, so the join service runs only for an explicit
        // private code.
        if (null != groupData.getPrivateFlag()
                && groupData.getPrivateFlag() == GroupPrivacy.PRIVATE.getCode()) {
            JoinGroupByQRCodeService.startService(context, groupData.getGroupId(), groupData.getInviterId());
        } else {
            GroupDTO groupDTO = GroupCacheSupport.getByGroupId(context, groupData.getGroupId());
            if (null == groupDTO) {
                /**
                 * 跳转到公开群名片页
                 */
                PublicGroupInfoFragment.action(context, groupData.getGroupId());
            } else if (null == groupDTO.getCreatorUid()) {
                // A cached group with no creator uid cannot be matched to the current user, so it
                // gets the ordinary card.
                PublicGroupInfoFragment.action(context, groupData.getGroupId());
            } else if (groupDTO.getCreatorUid() == LocalPreferences.getUid(context)) {
                // 当前登录用户为创建者
                PublicGroupInfoForCreatorFragment.actionActivity(context, groupData.getGroupId());
            } else {
                PublicGroupInfoFragment.action(context, groupData.getGroupId());
            }
        }
    }
}
