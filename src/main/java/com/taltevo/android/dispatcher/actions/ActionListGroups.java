/*
 * Opens the club screen with the action name and the raw JSON payload. When the action requires
 * verification, a service access check runs first.
 */
package com.taltevo.android.dispatcher.actions;

import android.app.Activity;

import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.group.ClubActivity;

/**
 * 圈子
 *
 */

public class ActionListGroups extends ActionBase {

    public ActionListGroups(Activity context, byte type, String actionName,
                            String actionData, boolean needVerify) {
        super(context, type, actionName, actionData, needVerify);
    }

    @Override
    void action() {
        // A null payload stops the action before any access check.
        if (actionData == null) {
            return;
        }
        if (needVerify && !AccessController.verify(context, Access.SERVICE)) {
            return;
        }
        // The payload is passed on unparsed.
        ClubActivity.actionActivity(context, actionName, actionData);
    }
}
