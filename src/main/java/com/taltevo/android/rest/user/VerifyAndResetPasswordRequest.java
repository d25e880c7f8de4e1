/*
 * Sends a verify-and-reset-password command to its user endpoint, with no response class or result
 * hook beyond RestRequestBase.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.VerifyAndResetPasswordCommand;

public class VerifyAndResetPasswordRequest extends RestRequestBase {

    public VerifyAndResetPasswordRequest(Context context, VerifyAndResetPasswordCommand cmd) {
        super(context, cmd);
        setApi("/user/verfiyAndResetPassword");
    }
}
