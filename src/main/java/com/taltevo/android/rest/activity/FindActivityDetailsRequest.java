/*
 * Sends an activity list command to the activity details endpoint, with
 * FindActivityDetailsRestResponse set as the reply type; the base class handles the result
 * unchanged.
 */
package com.taltevo.android.rest.activity;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.activity.ActivityListCommand;
import com.taltevo.rest.activity.FindActivityDetailsRestResponse;

public class FindActivityDetailsRequest extends RestRequestBase {
    public FindActivityDetailsRequest(Context context, ActivityListCommand cmd) {
        super(context, cmd);

        setApi("/activity/findActivityDetails");

        setResponseClazz(FindActivityDetailsRestResponse.class);
    }
}
