/*
 * Opens the hacker space screen, handing it the action name and the raw JSON payload; a null
 * payload opens nothing.
 */
package com.taltevo.android.dispatcher.actions;

import android.app.Activity;

import com.taltevo.android.vendor.modual.hackerspace.HackerSpaceActivity;

/**
 * 极客空间
 */
public class ActionHackerStudio extends ActionBase {

    public ActionHackerStudio(Activity context, byte type, String actionName,
                              String actionData, boolean needVerify) {
        super(context, type, actionName, actionData, needVerify);
    }

    public class HackerStudioActionData{

        public long categoryId;
        public long parentId;
        public String tag;
        public long forumId;
        public Byte type;

    }

    @Override
    void action() {
        if (actionData == null) {
            return;
        }
        // The payload is forwarded as the unparsed string.
        HackerSpaceActivity.actionActivity(context, actionName, actionData);
    }
}
