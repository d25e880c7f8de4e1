/*
 * Sends a GetPrivilegesCommand to /pmtask/getPrivileges through the shared REST request base and
 * has the reply decoded into GetPrivilegesRestResponse.
 */
package com.taltevo.android.plugin.propertyrepair.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.pmtask.GetPrivilegesCommand;
import com.taltevo.rest.pmtask.GetPrivilegesRestResponse;

public class GetPrivilegesRequest extends RestRequestBase {

    public GetPrivilegesRequest(Context context, GetPrivilegesCommand body) {
        super(context, body);
        setApi("/pmtask/getPrivileges");
        // The reply is decoded into this typed response class rather than the generic base
        // response.
        setResponseClazz(GetPrivilegesRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
    }
}
