/*
 * Opens the post editor with the PostNewActionData parsed from actionData, after an optional
 * service access check.
 */
package com.taltevo.android.dispatcher.actions;

import android.app.Activity;

import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.forum.activity.PostEditorActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.common.PostNewActionData;

public class ActionPostNew extends ActionBase {

    public ActionPostNew(Activity context, byte actionType, String actionName, String actionData, boolean needVerify) {
        super(context, actionType, actionName, actionData, needVerify);
    }

    @Override
    void action() {
        PostNewActionData postNewActionData = GsonHelper.fromJson(actionData, PostNewActionData.class);
        if(postNewActionData == null) return;
        // When needVerify is false, the editor opens without any check. When it is true,
        // AccessController.verify is called with Access.SERVICE, and the editor opens only if that
        // call returns true.
        if(!needVerify || (needVerify && AccessController.verify(context, Access.SERVICE))) {
            PostEditorActivity.actionActivity(context, postNewActionData);
        }
    }
}
