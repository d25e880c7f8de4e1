/*
 * Opens the topic detail screen for an action: actionData is parsed from JSON into
 * PostDetailActionData, and its forum id and topic id are passed to PostDetailActivity.
 */
package com.taltevo.android.dispatcher.actions;

import android.app.Activity;

import com.taltevo.android.forum.activity.PostDetailActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.common.PostDetailActionData;

/**
 * 圈-话题详情
 */

public class ActionPostDetail extends ActionBase {

    public ActionPostDetail(Activity context, byte actionType, String actionName, String actionData, boolean needVerify) {
        super(context, actionType, actionName, actionData, needVerify);
    }

    @Override
    void action() {
        PostDetailActionData postDetailActionData = GsonHelper.fromJson(actionData, PostDetailActionData.class);
        // A null parse result means actionData could not be read, so the action ends and no screen
        // starts.
        if(postDetailActionData == null) return;
        PostDetailActivity.actionActivity(context, postDetailActionData.getForumId(), postDetailActionData.getTopicId());
    }
}
