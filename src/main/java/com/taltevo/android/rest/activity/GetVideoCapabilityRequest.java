/*
 * Sends a video capability command to its activity endpoint, with GetVideoCapabilityRestResponse
 * set as the reply type; result handling is left entirely to the base class.
 */
package com.taltevo.android.rest.activity;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.activity.GetVideoCapabilityCommand;
import com.taltevo.rest.activity.GetVideoCapabilityRestResponse;

public class GetVideoCapabilityRequest extends RestRequestBase {

    public GetVideoCapabilityRequest(Context context, GetVideoCapabilityCommand cmd) {
        super(context, cmd);

        setApi("/activity/getVideoCapability");

        setResponseClazz(GetVideoCapabilityRestResponse.class);
    }
}
