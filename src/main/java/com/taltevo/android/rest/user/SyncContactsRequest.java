/*
 * Sends a user contact sync command to the syncContacts endpoint and reads the reply as a
 * StringRestResponse. It adds no result handling of its own.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.user.SyncUserContactCommand;

public class SyncContactsRequest extends RestRequestBase {

    public SyncContactsRequest(Context context, SyncUserContactCommand cmd) {
        super(context, cmd);
        setApi("/user/syncContacts");
        setResponseClazz(StringRestResponse.class);
    }
}
