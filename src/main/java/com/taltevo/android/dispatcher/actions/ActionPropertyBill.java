/*
 * Opens PropertyBillFragment's screen with actionName. When needVerify is false the screen opens
 * at once; when it is true the screen opens only if AccessController.verify with Access.SERVICE
 * returns true.
 */
package com.taltevo.android.dispatcher.actions;

import android.app.Activity;

import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.modual.bill.PropertyBillFragment;

/**
 * 物业账单与缴费
 */
public class ActionPropertyBill extends ActionBase {
    public ActionPropertyBill(Activity context, byte actionType, String actionName, String actionData, boolean needVerify) {
        super(context, actionType, actionName, actionData, needVerify);
    }

    @Override
    void action() {
        if (!needVerify || AccessController.verify(context, Access.SERVICE)) {
            PropertyBillFragment.actionActivity(context, actionName);
        }
    }
}
