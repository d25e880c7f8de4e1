/*
 * Opens the hotlines screen, passing only the action name; this action does not read the payload.
 */
package com.taltevo.android.dispatcher.actions;

import android.app.Activity;

import com.taltevo.android.contacts.enterprisecontact.HotlinesFragment;

/**
 * 热线
 *
 */

public class ActionHotLine extends ActionBase {

    public ActionHotLine(Activity context, byte type, String actionName,
                         String actionData, boolean needVerify) {
        super(context, type, actionName, actionData, needVerify);
    }

    @Override
    void action() {
        HotlinesFragment.actionActivity(context, actionName);

    }
}
