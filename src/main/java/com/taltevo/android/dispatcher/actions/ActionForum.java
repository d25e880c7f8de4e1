/*
 * Opens a forum screen for the forum id in the action's JSON payload, passing the action name
 * along.
 */
package com.taltevo.android.dispatcher.actions;

import android.app.Activity;

import com.taltevo.android.forum.activity.ForumActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;

/**
 * 论坛
 *
 */

public class ActionForum extends ActionBase {

    public ActionForum(Activity context, byte type, String actionName,
                       String actionData, boolean needVerify) {
        super(context, type, actionName, actionData, needVerify);
    }

    /**
     * Gson target for the payload; forumId is left at 0 when the payload omits it.
     */
    class ForumActionData {
        public long forumId;
    }

    @Override
    void action() {
        // A null payload opens nothing.
        if (actionData == null) {
            return;
        }
        ForumActionData forumData = GsonHelper.fromJson(actionData, ForumActionData.class);
        ForumActivity.actionActivity(context, forumData.forumId, actionName);
    }
}
