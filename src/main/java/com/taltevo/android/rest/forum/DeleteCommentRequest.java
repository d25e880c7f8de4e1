/*
 * Sends a DeleteCommentCommand to deleteComment and, on the background result, starts
 * DeleteCommentTask to lower the parent post's cached comment count.
 */
package com.taltevo.android.rest.forum;

import android.content.Context;

import com.taltevo.android.forum.Post;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.rest.forum.DeleteCommentCommand;

public class DeleteCommentRequest extends RestRequestBase {
    /**
     * Package-private so DeleteCommentTask can read it; it may be null, which the task checks
     * before use.
     */
    Post post;

    public DeleteCommentRequest(Context context, DeleteCommentCommand cmd, Post post) {
        super(context, cmd);

        setApi("/forum/deleteComment");
        this.post = post;
    }

    @Override
    protected void onBackgroundResult() {
        //执行异步任务
        ThreadUtil.executeAsyncTask(new DeleteCommentTask(this, getContext()));
    }

}
