/*
 * Parses actionData as check-in data and starts CheckInActivityService with its forum, topic and
 * activity ids instead of opening a screen. A null parse result does nothing.
 */
package com.taltevo.android.dispatcher.actions;

import android.app.Activity;

import com.taltevo.android.modual.activity.services.CheckInActivityService;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.common.CheckInActivityActionData;

public class ActionCheckInActivity extends ActionBase {

    public ActionCheckInActivity(Activity context, byte actionType, String actionName, String actionData, boolean needToVerifyAccess) {
        super(context, actionType, actionName, actionData, needToVerifyAccess);
    }

    @Override
    public void action() {
        CheckInActivityActionData data = GsonHelper.fromJson(actionData, CheckInActivityActionData.class);
        if (null == data) {

        } else {
            CheckInActivityService.startService(context, data.getForumId(), data.getTopicId(), data.getActivityId());
        }
    }
}
