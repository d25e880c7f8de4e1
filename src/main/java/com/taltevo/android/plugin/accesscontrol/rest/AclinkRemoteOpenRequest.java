/*
 * Sends an AclinkRemoteOpenCommand to "/aclink/remoteOpen" and reads the reply as
 * StringResultRestResponse, which comes from the message client package rather than the aclink
 * one.
 */
package com.taltevo.android.plugin.accesscontrol.rest;

import android.content.Context;

import com.taltevo.android.message.client.StringResultRestResponse;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.aclink.AclinkRemoteOpenCommand;

public class AclinkRemoteOpenRequest extends RestRequestBase {
    public AclinkRemoteOpenRequest(Context context, AclinkRemoteOpenCommand command) {
        super(context, command);

        setApi("/aclink/remoteOpen");
        setResponseClazz(StringResultRestResponse.class);
    }

    /**
     * Only forwards to RestRequestBase, so any work after the response is the base's.
     */
    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
    }
}
