/*
 * Sends a verification code check to the server. Only the response class is set, so callers read
 * the outcome as a plain string response.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.user.CheckVerifyCodeCommand;

public class CheckVerifyCodeRequest extends RestRequestBase {

    public CheckVerifyCodeRequest(Context context, CheckVerifyCodeCommand cmd) {
        super(context, cmd);
        setApi("/user/checkVerifyCode");
        setResponseClazz(StringRestResponse.class);
    }
}
