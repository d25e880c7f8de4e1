/*
 * Responds to a door-unlock action with a toast chosen by the vender value parsed from actionData.
 * No unlock request is sent from here.
 */
package com.taltevo.android.dispatcher.actions;

import android.app.Activity;

import com.taltevo.android.R;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.common.OpenDoorActionData;

public class ActionUnlock extends ActionBase {

    public ActionUnlock(Activity context, byte actionType, String actionName, String actionData, boolean needVerify) {
        super(context, actionType, actionName, actionData, needVerify);
    }

    @Override
    void action() {
        OpenDoorActionData data = GsonHelper.fromJson(actionData, OpenDoorActionData.class);
        if(data == null) return;
        // A null vender, or any value other than 1, shows the unsupported string resource as a
        // short toast. Vender 1 instead shows a fixed English message through ToastManager.toast.
        if(data.getVender() == null) {
            ToastManager.showToastShort(context, context.getString(R.string.unsupprt));
        } else if(data.getVender() == 1) {
            ToastManager.toast(context, "Unsupport at the moment.");
        } else {
            ToastManager.showToastShort(context, context.getString(R.string.unsupprt));
        }
    }
}
