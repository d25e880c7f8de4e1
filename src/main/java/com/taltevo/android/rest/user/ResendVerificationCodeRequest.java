/*
 * Sends a resend-verification-code command to its user endpoint. It sets no response class and
 * adds no result handling beyond RestRequestBase.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.ResendVerificationCodeCommand;

public class ResendVerificationCodeRequest extends RestRequestBase {

    public ResendVerificationCodeRequest(Context context, ResendVerificationCodeCommand cmd) {
        super(context, cmd);
        setApi("/user/resendVerificationCode");
    }
}
