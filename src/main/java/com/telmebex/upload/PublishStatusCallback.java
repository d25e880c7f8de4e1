/*
 * Handles each status poll answer. It maps the server's publish status onto the task's publish
 * fields and listener callbacks, and ends polling on success, on failure, or when the request
 * fails.
 */
package com.telmebex.upload;

import com.telmebex.apihelper.MyRequestCallBack;
import com.telmebex.apihelper.bean.PublishInfoEntity;
import com.telmebex.util.Log2;

/**
 * SDK查询任务状态回调
 */
class PublishStatusCallback extends MyRequestCallBack
{
    final StatusPollTask pollTask;

    PublishStatusCallback(StatusPollTask pollTask)
    {
        super();
        this.pollTask = pollTask;
    }

    @Override
    public void onSuccess(Object data)
    {
        handleStatus((PublishInfoEntity)data);
    }

    public void handleStatus(PublishInfoEntity entity)
    {
        // Status 3 means done, 2 or 0 means failed, and any other value means publishing is still
        // going on, so the timer keeps polling.
        final int status = entity.getStatus();

        if (status == 3)
        {
            // 发布完成，停止轮询
            pollTask.task.vid = entity.getVid();
            pollTask.task.thumbUrl = entity.getThumb_url();
            // The done path sets progress to 100; no other path changes publishProgress.
            pollTask.task.publishProgress = 100;
            pollTask.task.publishStatus = 2;
            pollTask.task.notifyPublishDone();
        }
        else if (status == 2 || status == 0)
        {
            // 发布失败
            pollTask.task.publishStatus = 1;
            pollTask.task.notifyPublishFailed(ChunkedUploadTask.ERROR_PUBLISH_FAILED);
        }
        else
        {
            pollTask.task.publishStatus = 0;
            pollTask.task.notifyPublishing();
        }
    }


    @Override
    public void onFailure(String msg) {
        // A failed request is reported as ERROR_UPLOAD_FAILED, and an error as ERROR_API_FAILED;
        // both stop polling.
        pollTask.task.notifyPublishFailed(ChunkedUploadTask.ERROR_UPLOAD_FAILED);
    }

    @Override
    public void onError(String msg)
    {
        super.onError(msg);
        Log2.error(ChunkedUploadTask.TAG, "publish error: " + msg);
        pollTask.task.notifyPublishFailed(ChunkedUploadTask.ERROR_API_FAILED);
    }
}
