/*
 * Posts a command to take on an organization task and, when the reply arrives, writes the returned
 * post into PostCache in a background task without running the parent's result handling. If the
 * post carries embedded JSON and the caller passed the task it holds, the embedded task is parsed,
 * its entrance privilege and option are copied from the held task, and it is serialized back into
 * the post before caching.
 */
package com.taltevo.android.rest.org;

import android.content.Context;

import com.taltevo.android.cache.PostCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.organization.OrganizationTaskDTO;
import com.taltevo.rest.ui.organization.OrgProcessingTaskRestResponse;
import com.taltevo.rest.ui.organization.ProcessingTaskCommand;

/**
 * 管理员/处理人 接任务
 */
public class ProcessingTaskRequest extends RestRequestBase {

    /**
     * Caller's copy of the task, the source of entrance privilege and option for the cached post;
     * when null, the embedded JSON is cached as received.
     */
    OrganizationTaskDTO mOrganizationTaskDTO;

    public ProcessingTaskRequest(Context context, ProcessingTaskCommand cmd, OrganizationTaskDTO dto) {
        super(context, cmd);

        setApi("/ui/org/processingTask");
        setResponseClazz(OrgProcessingTaskRestResponse.class);

        mOrganizationTaskDTO = dto;
    }

    @Override
    protected void onBackgroundResult() {
        // 不调用父类的 onBackgroundResult
        ThreadUtil.executeAsyncTask(new WeakAsyncTask(getContext()) {
            @Override
            protected Object doInBackground(Object weakReference, Object... arg1) {
                OrgProcessingTaskRestResponse response = (OrgProcessingTaskRestResponse) getRestResponse();
                PostDTO dto = response.getResponse();
                // No post in the reply means nothing is cached.
                if (dto == null) {
                    return null;
                }
                if (dto.getEmbeddedJson() != null && mOrganizationTaskDTO != null) {
                    OrganizationTaskDTO tempTask = GsonHelper.fromJson(dto.getEmbeddedJson(), OrganizationTaskDTO.class);
                    tempTask.setEntrancePrivilege(mOrganizationTaskDTO.getEntrancePrivilege());
                    tempTask.setOption(mOrganizationTaskDTO.getOption());
                    dto.setEmbeddedJson(GsonHelper.toJson(tempTask));
                }

                // The post is cached whether or not its embedded JSON was rewritten.
                PostCache.updateItem(getContext(), dto);
                return null;
            }
        });
    }
}
