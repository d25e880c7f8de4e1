/*
 * Sends a send-message command to the user sendMessage endpoint, with no response class or result
 * handling of its own.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.SendMessageCommand;

public class SendMessageRequest extends RestRequestBase {

    public SendMessageRequest(Context context, SendMessageCommand cmd) {
        super(context, cmd);
        setApi("/user/sendMessage");
    }
}
