/*
 * Sends a CompleteTaskCommand to /pmtask/completeTask through the shared REST request base, with
 * the reply read as the generic base response.
 */
package com.taltevo.android.plugin.propertyrepair.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.pmtask.CompleteTaskCommand;

public class CompleteTaskRequest extends RestRequestBase  {

    public CompleteTaskRequest(Context context, CompleteTaskCommand request) {
        super(context, request);
        setApi("/pmtask/completeTask");
        setResponseClazz(RestResponseBase.class);
    }

    /**
     * Adds nothing to the inherited background handling.
     */
    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
    }
    
}
