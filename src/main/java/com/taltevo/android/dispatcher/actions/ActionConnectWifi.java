/*
 * Opens WifiConnectActivity only after AccessController accepts Access.AUTH.
 */
package com.taltevo.android.dispatcher.actions;

import android.app.Activity;

import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.plugin.wifi.WifiConnectActivity;

public class ActionConnectWifi extends ActionBase {

    public ActionConnectWifi(Activity context, byte actionType, String actionName,
                             String actionData, boolean needToVerifyAccess) {
        super(context, actionType, actionName, actionData, needToVerifyAccess);
    }

    @Override
    void action() {
        // This check runs whether or not needVerify is set.
        if (!AccessController.verify(context, Access.AUTH)) {
            return;
        }
        WifiConnectActivity.actionActivity(context, actionName);
    }
}
