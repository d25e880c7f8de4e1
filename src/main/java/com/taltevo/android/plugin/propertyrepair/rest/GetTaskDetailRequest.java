/*
 * Sends a GetTaskDetailCommand to /pmtask/getTaskDetail through the shared REST base, naming
 * GetTaskDetailRestResponse as the reply type.
 */
package com.taltevo.android.plugin.propertyrepair.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.pmtask.GetTaskDetailCommand;
import com.taltevo.rest.pmtask.GetTaskDetailRestResponse;

public class GetTaskDetailRequest extends RestRequestBase {

    public GetTaskDetailRequest(Context context, GetTaskDetailCommand request) {
        super(context, request);
        setApi("/pmtask/getTaskDetail");
        setResponseClazz(GetTaskDetailRestResponse.class);
    }

    /**
     * Only delegates to the superclass, leaving background handling as inherited.
     */
    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
    }
}
