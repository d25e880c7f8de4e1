/*
 * Opens the contact index through IndexOfContactFragment. When needVerify is set, AccessController
 * must first accept Access.SERVICE, or the action stops.
 */
package com.taltevo.android.dispatcher.actions;

import android.app.Activity;

import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.vendor.main.fragment.IndexOfContactFragment;

public class ActionEnterpriseContact extends ActionBase{

    public ActionEnterpriseContact(Activity context, byte actionType, String actionName,
            String actionData, boolean needToVerifyAccess) {
        super(context, actionType, actionName, actionData, needToVerifyAccess);
    }

    @Override
    void action() {

        // needVerify comes from ActionMapping.isNeedVerify(), passed in through
        // DispatchingController.
        if (!needVerify)
        {
        }else
        {
            if (!AccessController.verify(context, Access.SERVICE))
            {
                return;
            }
        }
        IndexOfContactFragment.actionActivity(context, actionName);
    }

}
