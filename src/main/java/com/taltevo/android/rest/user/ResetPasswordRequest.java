/*
 * Sends a reset-password command to its user endpoint and reads the reply as a StringRestResponse.
 * Nothing beyond RestRequestBase's handling is done with that string.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.user.ResetPasswordCommand;

public class ResetPasswordRequest extends RestRequestBase {

    public ResetPasswordRequest(Context context, ResetPasswordCommand cmd) {
        super(context, cmd);
        setApi("/user/resetPassword");
        setResponseClazz(StringRestResponse.class);
    }
}
