/*
 * Sends a CloseTaskCommand to the /pmtask/closeTask endpoint through the shared REST request base.
 */
package com.taltevo.android.plugin.propertyrepair.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.pmtask.CloseTaskCommand;

public class CloseTaskRequest extends RestRequestBase  {

    public CloseTaskRequest(Context context, CloseTaskCommand request) {
        super(context, request);
        setApi("/pmtask/closeTask");
        setResponseClazz(RestResponseBase.class);
    }

    /**
     * This override only delegates to the base class, so background handling is exactly the
     * inherited one.
     */
    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
    }
    
}
