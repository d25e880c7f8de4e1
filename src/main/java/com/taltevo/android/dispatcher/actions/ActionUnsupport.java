/*
 * Shows a short toast with the unsupported string resource for this kind of action. actionName,
 * actionData and needVerify are not read.
 */
package com.taltevo.android.dispatcher.actions;

import android.app.Activity;

import com.taltevo.android.R;
import com.taltevo.android.manager.ToastManager;

/**
 * 适配模块不支持提示
 */

public class ActionUnsupport extends ActionBase {

    public ActionUnsupport(Activity context, byte actionType, String actionName, String actionData, boolean needVerify) {
        super(context, actionType, actionName, actionData, needVerify);
    }

    @Override
    void action() {
        ToastManager.showToastShort(context, context.getString(R.string.unsupprt));
    }


}
