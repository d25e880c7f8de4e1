/*
 * Sends a video info command to the activity video info endpoint and sets
 * GetActivityVideoInfoRestResponse as the reply type; no result handling is added beyond the base
 * class.
 */
package com.taltevo.android.rest.activity;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.activity.GetActivityVideoInfoCommand;
import com.taltevo.rest.activity.GetActivityVideoInfoRestResponse;

public class GetActivityVideoInfoRequest extends RestRequestBase {

    public GetActivityVideoInfoRequest(Context context, GetActivityVideoInfoCommand cmd) {
        super(context, cmd);

        setApi("/activity/getActivityVideoInfo");

        setResponseClazz(GetActivityVideoInfoRestResponse.class);
    }
}
