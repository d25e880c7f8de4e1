/*
 * Opens the QR capture screen, passing actionName. actionData and needVerify are not used, so the
 * scanner starts with no parsing and no access check.
 */
package com.taltevo.android.dispatcher.actions;

import android.app.Activity;

import com.taltevo.android.support.qrcode.CaptureActivity;

public class ActionQr extends ActionBase {
    public ActionQr(Activity context, byte actionType, String actionName, String actionData, boolean needVerify) {
        super(context, actionType, actionName, actionData, needVerify);
    }

    @Override
    void action() {
        CaptureActivity.actionActivity(context, actionName);
    }
}
