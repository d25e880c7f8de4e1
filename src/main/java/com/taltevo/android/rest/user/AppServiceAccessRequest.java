/*
 * Asks the server for the address where a partner service opens for the user, which comes back as
 * a plain string response that getTargetUrl reads.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.user.AppServiceAccessCommand;

/**
 * The address a partner service opens at for this user.
 */
public class AppServiceAccessRequest extends RestRequestBase {

    public AppServiceAccessRequest(Context context, AppServiceAccessCommand cmd) {
        super(context, cmd);
        setApi("/user/appServiceAccess");
        setResponseClazz(StringRestResponse.class);
    }

    /**
     * Returns null while no response has been stored; otherwise it returns the string the server
     * sent, unchanged.
     */
    public String getTargetUrl() {
        StringRestResponse response = (StringRestResponse) getRestResponse();
        return response == null ? null : response.getResponse();
    }
}
