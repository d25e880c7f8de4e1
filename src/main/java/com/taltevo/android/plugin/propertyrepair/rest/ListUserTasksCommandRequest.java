/*
 * Sends a ListUserTasksCommand to /pmtask/listUserTasks through the shared REST base, with the
 * reply decoded as ListUserTasksRestResponse.
 */
package com.taltevo.android.plugin.propertyrepair.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.pmtask.ListUserTasksCommand;
import com.taltevo.rest.pmtask.ListUserTasksRestResponse;

public class ListUserTasksCommandRequest extends RestRequestBase {

    public ListUserTasksCommandRequest(Context context, ListUserTasksCommand request) {
        super(context, request);
        setApi("/pmtask/listUserTasks");
        setResponseClazz(ListUserTasksRestResponse.class);
    }

    /**
     * Delegates straight to the superclass, so completion handling is the inherited default.
     */
    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
    }
    
}
