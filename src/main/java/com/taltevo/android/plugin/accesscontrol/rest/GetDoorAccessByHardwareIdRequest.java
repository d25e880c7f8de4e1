/*
 * Sends a GetDoorAccessByHardwareIdCommand to "/aclink/getDoorAccessByHardwareId", handing it to
 * the base together with the context, and reads the reply as
 * GetDoorAccessByHardwareIdRestResponse.
 */
package com.taltevo.android.plugin.accesscontrol.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.aclink.GetDoorAccessByHardwareIdCommand;
import com.taltevo.rest.aclink.GetDoorAccessByHardwareIdRestResponse;

public class GetDoorAccessByHardwareIdRequest extends RestRequestBase {
    public GetDoorAccessByHardwareIdRequest(Context context, GetDoorAccessByHardwareIdCommand command) {
        super(context, command);

        setApi("/aclink/getDoorAccessByHardwareId");
        setResponseClazz(GetDoorAccessByHardwareIdRestResponse.class);
    }

    /**
     * Does no extra work after the response, since the override only calls super.
     */
    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
    }
}
