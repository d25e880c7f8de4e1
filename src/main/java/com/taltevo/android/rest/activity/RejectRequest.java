/*
 * Builds the request that posts an activity reject command to the /activity/reject endpoint;
 * unlike its neighbours it sets no response class.
 */
package com.taltevo.android.rest.activity;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.activity.ActivityRejectCommand;

public class RejectRequest extends RestRequestBase {

    public RejectRequest(Context context, ActivityRejectCommand request) {
        super(context, request);

        setApi("/activity/reject");
    }

}
