/*
 * Sends an AssignTaskCommand to the /pmtask/assignTask endpoint through the shared REST request
 * base.
 */
package com.taltevo.android.plugin.propertyrepair.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.pmtask.AssignTaskCommand;

public class AssignTaskRequest extends RestRequestBase  {

    public AssignTaskRequest(Context context, AssignTaskCommand request) {
        super(context, request);
        setApi("/pmtask/assignTask");
        // The reply is decoded only as the generic base response, so callers get no task-specific
        // response type.
        setResponseClazz(RestResponseBase.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
    }
    
}
