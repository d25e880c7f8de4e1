/*
 * Sends a resend-verification-code-by-identifier command to its user endpoint. It sets no response
 * class and no result hook, so any handling is left to RestRequestBase.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.ResendVerificationCodeByIdentifierCommand;

public class ResendByVerifyCodeByIdentifierRequest extends RestRequestBase {

    public ResendByVerifyCodeByIdentifierRequest(Context context, ResendVerificationCodeByIdentifierCommand cmd) {
        super(context, cmd);
        setApi("/user/resendVerificationCodeByIdentifier");
    }
}
