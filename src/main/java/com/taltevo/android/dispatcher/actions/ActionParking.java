package com.taltevo.android.dispatcher.actions;

import android.app.Activity;

import com.taltevo.android.vendor.modual.park.ParkActivity;

/**
 * 停车充值: actionData is the card description shown under the plate form
 */
public class ActionParking extends ActionBase {

    public ActionParking(Activity context, byte actionType, String actionName, String actionData, boolean needVerify) {
        super(context, actionType, actionName, actionData, needVerify);
    }

    @Override
    void action() {
        ParkActivity.actionActivity(context, actionName, actionData);
    }
}
