/*
 * Sends an activity confirm command to the confirm endpoint and reads the reply as a
 * ConfirmRestResponse; its result hook only defers to the base class, so no local cache changes
 * follow.
 */
package com.taltevo.android.rest.activity;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.activity.ActivityConfirmCommand;
import com.taltevo.rest.activity.ConfirmRestResponse;

public class ConfirmRequest extends RestRequestBase {
    public ConfirmRequest(Context context, ActivityConfirmCommand cmd) {
        super(context, cmd);

        setApi("/activity/confirm");

        setResponseClazz(ConfirmRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
    }
}
