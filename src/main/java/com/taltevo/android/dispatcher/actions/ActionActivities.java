/*
 * Opens the activities list through ActivitiesFragment with actionName and a scope code taken from
 * the parsed NearbyActivitiesActionData.
 */
package com.taltevo.android.dispatcher.actions;

import android.app.Activity;

import com.taltevo.android.modual.activity.ActivityScope;
import com.taltevo.android.vendor.main.fragment.ActivitiesFragment;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.common.NearbyActivitiesActionData;

public class ActionActivities extends ActionBase {

    public ActionActivities(Activity context, byte actionType, String actionName,
                            String actionData, boolean needToVerifyAccess) {
        super(context, actionType, actionName, actionData, needToVerifyAccess);
    }

    @Override
    void action() {
        NearbyActivitiesActionData data = GsonHelper.fromJson(actionData, NearbyActivitiesActionData.class);
        // Unparseable or absent data falls back to ActivityScope.COMMUNITY, so the screen opens in
        // every case.
        if (null == data) {
            ActivitiesFragment.actionActivity(context, actionName, ActivityScope.COMMUNITY.getCode());
        } else {
            ActivitiesFragment.actionActivity(context, actionName, data.getScope());
        }
    }

}
