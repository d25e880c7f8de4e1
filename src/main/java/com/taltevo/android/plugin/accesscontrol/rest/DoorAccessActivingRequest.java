/*
 * Sends a DoorAccessActivingCommand to "/aclink/activing" and reads the reply into
 * ActivingRestResponse; this path differs from DoorAccessActivedRequest's "/aclink/active".
 */
package com.taltevo.android.plugin.accesscontrol.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.aclink.ActivingRestResponse;
import com.taltevo.rest.aclink.DoorAccessActivingCommand;

public class DoorAccessActivingRequest extends RestRequestBase {

    public DoorAccessActivingRequest(Context context, DoorAccessActivingCommand command) {
        super(context, command);

        setApi("/aclink/activing");
        setResponseClazz(ActivingRestResponse.class);
    }

    /**
     * Only calls super, so nothing extra happens after the response.
     */
    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
    }
}
