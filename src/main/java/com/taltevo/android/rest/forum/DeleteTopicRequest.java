/*
 * Sends a DeleteTopicCommand to deleteTopic and, after running the superclass's result handling,
 * starts DeleteTopicTask to remove the topic from PostCache.
 */
package com.taltevo.android.rest.forum;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.rest.forum.DeleteTopicCommand;

public class DeleteTopicRequest extends RestRequestBase {
    public DeleteTopicRequest(Context context, DeleteTopicCommand cmd) {
        super(context, cmd);

        setApi("/forum/deleteTopic");
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();

        // The command carries the forum and topic ids the task needs for the cache delete.
        DeleteTopicCommand cmd = (DeleteTopicCommand) getCommand();
        ThreadUtil.executeAsyncTask(new DeleteTopicTask(this, getContext(), cmd));
    }
}
