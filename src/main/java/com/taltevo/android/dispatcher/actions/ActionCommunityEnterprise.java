/*
 * Opens CommunityEnterprisesActivity with actionName; actionData and the verification flag are
 * ignored.
 */
package com.taltevo.android.dispatcher.actions;

import android.app.Activity;

import com.taltevo.android.vendor.modual.communityenterprise.CommunityEnterprisesActivity;

public class ActionCommunityEnterprise extends ActionBase{

    public ActionCommunityEnterprise(Activity context, byte actionType, String actionName, String actionData, boolean needToVerifyAccess) {
        super(context, actionType, actionName, actionData, needToVerifyAccess);
    }

    @Override
    public void action() {
        CommunityEnterprisesActivity.actionActivity(context, actionName);
    }
}
