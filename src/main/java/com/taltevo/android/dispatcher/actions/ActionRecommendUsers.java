/*
 * Opens RecommendUserListFragment's screen through its actionActivity only after
 * AccessController.verify with Access.AUTH returns true; needVerify is not consulted, and the
 * action's name and data are not passed on.
 */
package com.taltevo.android.dispatcher.actions;

import android.app.Activity;

import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.modual.recommend.fragment.RecommendUserListFragment;

/**
 * 推荐用户
 */
public class ActionRecommendUsers extends ActionBase {
    public ActionRecommendUsers(Activity context, byte actionType, String actionName, String actionData, boolean needVerify) {
        super(context, actionType, actionName, actionData, needVerify);
    }

    @Override
    void action() {
        if (AccessController.verify(context, Access.AUTH)) {
            RecommendUserListFragment.actionActivity(context);
        }
    }
}
