/*
 * A Timer job that sends one status query for the task's id on each tick, with a new callback each
 * time.
 */
package com.telmebex.upload;

import com.telmebex.apihelper.ApiHelper;

import java.util.TimerTask;

/**
 * 状态查询计时器
 */
class StatusPollTask extends TimerTask
{
    final ChunkedUploadTask task;

    StatusPollTask(ChunkedUploadTask task)
    {
        super();
        this.task = task;
    }

    @Override
    public void run()
    {
        ApiHelper.getInstance(task.context).sdkGetUploadStatus(task.appId, task.appToken, task.taskId,
                new PublishStatusCallback(this));
    }
}
