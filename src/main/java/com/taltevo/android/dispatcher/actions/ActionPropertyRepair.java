/*
 * Handles the property repair action by opening ChooseActivity with the argument 0. It does not
 * read actionName, actionData or needVerify, so nothing is parsed or checked before the screen
 * starts.
 */
package com.taltevo.android.dispatcher.actions;

import android.app.Activity;

import com.taltevo.android.plugin.propertyrepair.ChooseActivity;

/**
 * 服务联盟-物业报修
 */

public class ActionPropertyRepair extends ActionBase {

    public ActionPropertyRepair(Activity context, byte actionType, String actionName, String actionData, boolean needVerify) {
        super(context, actionType, actionName, actionData, needVerify);
    }

    @Override
    void action() {
        ChooseActivity.actionActivity(context, 0);
    }
}
