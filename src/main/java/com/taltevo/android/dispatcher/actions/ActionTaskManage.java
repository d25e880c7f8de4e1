/*
 * Opens the community chooser for task management, passing actionName and the
 * TaskManagerActionData parsed from actionData.
 */
package com.taltevo.android.dispatcher.actions;

import android.app.Activity;

import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.modual.taskmanage.fragment.TaskManageChooseCommunityFragment;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.common.TaskManagerActionData;

public class ActionTaskManage extends ActionBase {

    public ActionTaskManage(Activity context, byte actionType, String actionName, String actionData, boolean needVerify) {
        super(context, actionType, actionName, actionData, needVerify);
    }

    @Override
    void action() {
        if (Utils.isNullString(actionData))
            return;

        TaskManagerActionData data = GsonHelper.fromJson(actionData, TaskManagerActionData.class);
        // The action stops if actionData is reported as a null string or if the parse returns
        // null, so the chooser always receives a non-null data object.
        if(data == null)
            return;

        TaskManageChooseCommunityFragment.actionActivity(context,actionName,data);
    }
}
