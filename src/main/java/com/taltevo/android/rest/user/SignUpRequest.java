/*
 * Sends a signup command to the user signup endpoint and reads the reply as a string. After the
 * base class's own result handling, it saves that string in local preferences.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.user.SignupCommand;

public class SignUpRequest extends RestRequestBase {

    public SignUpRequest(Context context, SignupCommand cmd) {
        super(context, cmd);
        setApi("/user/signup");
        setResponseClazz(StringRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();

        // The cast matches the StringRestResponse class set in the constructor, so changing either
        // one means changing the other.
        LocalPreferences.saveString(getContext(), "pref_key_signup_token", ((StringRestResponse) getRestResponse()).getResponse());
    }
}
