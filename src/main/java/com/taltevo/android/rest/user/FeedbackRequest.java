/*
 * Sends the user's feedback command to the server. The reply is expected as a plain string
 * response, and nothing else is done here.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.user.FeedbackCommand;

public class FeedbackRequest extends RestRequestBase {

    public FeedbackRequest(Context context, FeedbackCommand cmd) {
        super(context, cmd);
        setApi("/user/feedback");
        setResponseClazz(StringRestResponse.class);
    }
}
