/*
 * Opens the business-category screen for the "more" menu entry, passing the action name and the
 * parsed payload.
 */
package com.taltevo.android.dispatcher.actions;

import android.app.Activity;

import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.modual.business.fragment.BusinessCategoryFragment;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.common.MoreActionData;

/**
 * 一级菜单“其他”
 *
 */

public class ActionMoreButton extends ActionBase {

    public ActionMoreButton(Activity context, byte type, String actionName,
                            String actionData, boolean needVerify) {
        super(context, type, actionName, actionData, needVerify);
    }

    @Override
    void action() {
        // The auth check runs whatever the needVerify flag says, unlike the service checks
        // elsewhere. A failed check stops the action.
        if (!AccessController.verify(context, Access.AUTH))
            return;
        MoreActionData moreActionData = GsonHelper.fromJson(actionData, MoreActionData.class);
        BusinessCategoryFragment.actionActivity(context, actionName, moreActionData);
    }
}
