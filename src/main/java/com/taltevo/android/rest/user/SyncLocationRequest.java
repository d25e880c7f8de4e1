/*
 * Sends a location sync command to the user syncLocation endpoint. It sets no response class,
 * signature flag or result hook, leaving these to RestRequestBase.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.SyncLocationCommand;

public class SyncLocationRequest extends RestRequestBase {

    public SyncLocationRequest(Context context, SyncLocationCommand cmd) {
        super(context, cmd);
        setApi("/user/syncLocation");
    }
}
