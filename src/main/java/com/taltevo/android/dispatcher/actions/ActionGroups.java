/*
 * Opens a group list chosen by the privateFlag in the action's JSON payload. A value of 1 opens
 * the private group list, 0 opens the public group list, and any other value opens nothing.
 */
package com.taltevo.android.dispatcher.actions;

import android.app.Activity;

import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.group.fragment.PrivateGroupListFragment;
import com.taltevo.android.group.fragment.PublicGroupListActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;

/**
 * 群组列表
 *
 */

public class ActionGroups extends ActionBase {

    public ActionGroups(Activity context, byte type, String actionName,
                        String actionData, boolean needVerify) {
        super(context, type, actionName, actionData, needVerify);
    }

    class GroupsActionData {
        public int privateFlag;
    }

    @Override
    void action() {
        if (actionData == null) {
            return;
        }
        // The service access check runs only when the action was built with needVerify set, and a
        // failed check stops the action here.
        if (needVerify && !AccessController.verify(context, Access.SERVICE)) {
            return;
        }
        GroupsActionData groupsData = GsonHelper.fromJson(actionData, GroupsActionData.class);
        // privateFlag stays 0 when the payload omits it, so such a payload opens the public list.
        if (groupsData.privateFlag == 1) {
            PrivateGroupListFragment.actionActivity(context, 1);
        } else if (groupsData.privateFlag == 0) {
            PublicGroupListActivity.actionActivity(context);
        }
    }
}
