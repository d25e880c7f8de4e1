/*
 * Opens NearbyGroupsFragment's screen through its actionActivity only after
 * AccessController.verify with Access.AUTH returns true; needVerify is not consulted, and the
 * action's name and data are not passed on.
 */
package com.taltevo.android.dispatcher.actions;

import android.app.Activity;

import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.modual.nearby.NearbyGroupsFragment;

/**
 * 附近的兴趣圈
 */
public class ActionNearbyGroups extends ActionBase {
    public ActionNearbyGroups(Activity context, byte actionType, String actionName, String actionData, boolean needVerify) {
        super(context, actionType, actionName, actionData, needVerify);
    }

    @Override
    void action() {
        if (AccessController.verify(context, Access.AUTH)) {
            NearbyGroupsFragment.actionActivity(context);
        }
    }
}
