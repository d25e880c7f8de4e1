/*
 * Opens the video conference main screen, passing actionName, with a service access check in front
 * of it when needVerify asks for one.
 */
package com.taltevo.android.dispatcher.actions;

import android.app.Activity;

import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.plugin.videoconfImpl.VmMainActivity;

public class ActionVideoConf extends ActionBase {
    public ActionVideoConf(Activity context, byte actionType, String actionName, String actionData, boolean needVerify) {
        super(context, actionType, actionName, actionData, needVerify);
    }

    @Override
    void action() {
        // With needVerify true, the screen opens only if AccessController.verify approves
        // Access.SERVICE. With needVerify false, no check is made.
        if (!needVerify || (needVerify && AccessController.verify(context, Access.SERVICE))) {
            VmMainActivity.actionActivity(context, actionName);
        }
    }
}
