/*
 * Handles the property detail action by showing a short toast with fixed text. It reads no
 * actionData and starts no screen.
 */
package com.taltevo.android.dispatcher.actions;

import android.app.Activity;

import com.taltevo.android.manager.ToastManager;

/**
 * 服务联盟-物业详情
 */

public class ActionPropertyDetail extends ActionBase {

    public ActionPropertyDetail(Activity context, byte actionType, String actionName, String actionData, boolean needVerify) {
        super(context, actionType, actionName, actionData, needVerify);
    }

    @Override
    void action() {
        // TODO 物业详情
        ToastManager.showToastShort(context, "TODO:物业详情");
    }
}
