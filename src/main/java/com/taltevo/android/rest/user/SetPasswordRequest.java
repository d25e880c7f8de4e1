/*
 * Sends a set-password command to the user setPassword endpoint, with no response class or result
 * handling of its own.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.SetPasswordCommand;

public class SetPasswordRequest extends RestRequestBase {

    public SetPasswordRequest(Context context, SetPasswordCommand cmd) {
        super(context, cmd);
        setApi("/user/setPassword");
    }
}
