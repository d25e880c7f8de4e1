/*
 * Wraps a SetActivityVideoInfoCommand as a request to /activity/setActivityVideoInfo, with the
 * context and command handed to the base class and SetActivityVideoInfoRestResponse named as the
 * reply type.
 */
package com.taltevo.android.rest.activity;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.activity.SetActivityVideoInfoCommand;
import com.taltevo.rest.activity.SetActivityVideoInfoRestResponse;

public class SetActivityVideoInfoRequest extends RestRequestBase {

    public SetActivityVideoInfoRequest(Context context, SetActivityVideoInfoCommand request) {
        super(context, request);

        setApi("/activity/setActivityVideoInfo");
        setResponseClazz(SetActivityVideoInfoRestResponse.class);
    }
}
