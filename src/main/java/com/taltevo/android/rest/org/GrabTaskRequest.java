/*
 * Posts a task-processing command to the grab-task endpoint and parses the reply as an
 * organization task response. The post given to the constructor is kept in a field, and the
 * background-result hook only calls the base class.
 */
package com.taltevo.android.rest.org;

import android.content.Context;

import com.taltevo.android.forum.Post;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.ui.organization.OrgProcessingTaskRestResponse;
import com.taltevo.rest.ui.organization.ProcessingTaskCommand;

public class GrabTaskRequest extends RestRequestBase {
    private Post post;
    public GrabTaskRequest(Context context, ProcessingTaskCommand command, Post post) {
        super(context, command);

        setApi("/ui/org/grabTask");
        setResponseClazz(OrgProcessingTaskRestResponse.class);
        this.post = post;
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
    }


}
