/*
 * Sends a refuse-task command, parsing the reply as the same response type used for taking a task.
 * Result handling is left entirely to the parent class, and nothing is written to PostCache here.
 */
package com.taltevo.android.rest.org;

import android.content.Context;

import com.taltevo.android.forum.Post;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.ui.organization.OrgProcessingTaskRestResponse;
import com.taltevo.rest.ui.organization.ProcessingTaskCommand;

/**
 * 处理人 拒绝任务
 */
public class RefuseTaskRequest extends RestRequestBase {

    private Post post;

    public RefuseTaskRequest(Context context, ProcessingTaskCommand cmd, Post post) {
        super(context, cmd);

        setApi("/ui/org/refuseTask");
        setResponseClazz(OrgProcessingTaskRestResponse.class);

        this.post = post;
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
    }
}
