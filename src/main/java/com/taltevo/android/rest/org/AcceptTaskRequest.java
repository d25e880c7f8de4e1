/*
 * Sends a task-processing command to the accept-task endpoint and parses the reply as an
 * organization task response. Its background-result hook only defers to the base class, so no
 * local state changes here.
 */
package com.taltevo.android.rest.org;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.ui.organization.OrgProcessingTaskRestResponse;
import com.taltevo.rest.ui.organization.ProcessingTaskCommand;

public class AcceptTaskRequest extends RestRequestBase {
    public AcceptTaskRequest(Context context, ProcessingTaskCommand command) {
        super(context, command);

        setApi("/ui/org/acceptTask");
        setResponseClazz(OrgProcessingTaskRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
    }

}
