package com.taltevo.android.app.scheme.impl;

import android.app.Activity;

import com.taltevo.android.app.scheme.ISchemeStrategy;
import com.taltevo.android.app.scheme.SchemeStrategyBase;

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

        if (params == null || params.size() <= 1){
            return false;
        }

        if (!params.get(0).equals("detail")){
            return false;
        }

        activityId = params.get(1);

        return false;
    }
}
