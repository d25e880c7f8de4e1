/*
 * Opens the bulletin management screen through BulletinManageFragment with only actionName;
 * actionData is ignored.
 */
package com.taltevo.android.dispatcher.actions;

import android.app.Activity;

import com.taltevo.android.vendor.modual.bulletinmanage.fragment.BulletinManageFragment;

public class ActionBulletinManage extends ActionBase {

    public ActionBulletinManage(Activity context, byte actionType, String actionName,
                                String actionData, boolean needToVerifyAccess) {
        super(context, actionType, actionName, actionData, needToVerifyAccess);
    }

    @Override
    public void action() {
        // When dispatched from ActionDispatcherActivity, actionName is an empty string.
        BulletinManageFragment.actionActivity(context, actionName);
    }
}
