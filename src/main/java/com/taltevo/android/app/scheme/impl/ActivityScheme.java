package com.taltevo.android.app.scheme.impl;

import android.app.Activity;

import com.taltevo.android.app.scheme.ISchemeStrategy;
import com.taltevo.android.app.scheme.SchemeStrategyBase;
import com.taltevo.android.vendor.main.ActivityDetailActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.activity.ActivityDTO;

public class ActivityScheme extends SchemeStrategyBase implements ISchemeStrategy {

    private String activityId;

    public ActivityScheme(Activity activity, String data) {
        super(activity, data);
    }

    @Override
    public boolean schemeStrategy() {
        if (this.host == null || !this.host.equals("activity")){
            return false;
        }

        // At least two segments are needed, the "detail" marker and the id.
        if (params == null || params.size() <= 1){
            return false;
        }

        if (!params.get(0).equals("detail")){
            return false;
        }

        activityId = params.get(1);

        ActivityDTO activityDTO = new ActivityDTO();
        // A non-numeric id such as "abc" makes Long.valueOf throw, so nothing is opened and false
        // is returned.
        try {
            activityDTO.setActivityId(Long.valueOf(activityId));
        } catch (NumberFormatException e) {
            return false;
        }
        ActivityDetailActivity.actionActivity(context, GsonHelper.toJson(activityDTO));
        return true;
    }
}
