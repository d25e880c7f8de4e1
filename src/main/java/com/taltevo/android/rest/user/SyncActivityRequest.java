/*
 * Sends a sync-activity command to its user endpoint. Among these user requests, it is the only
 * one that calls setSignature(true).
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.SyncActivityCommand;

public class SyncActivityRequest extends RestRequestBase {

    public SyncActivityRequest(Context context, SyncActivityCommand cmd) {
        super(context, cmd);
        setApi("/user/syncActivity");
        setSignature(true);
    }
}
