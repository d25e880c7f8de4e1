/*
 * Opens CommunicationHallActivity with actionName and the raw, unparsed actionData.
 */
package com.taltevo.android.dispatcher.actions;

import android.app.Activity;

import com.taltevo.android.vendor.modual.communicationhall.CommunicationHallActivity;

public class ActionCommunicationHall extends ActionBase {

    public ActionCommunicationHall(Activity context, byte actionType, String actionName, String actionData, boolean needToVerifyAccess) {
        super(context, actionType, actionName, actionData, needToVerifyAccess);
    }

    @Override
    public void action() {
        // Only null is skipped, so an empty string still opens the screen.
        if (null == actionData) {

        } else {
            CommunicationHallActivity.actionActivity(context, actionName, actionData);
        }

    }
}
