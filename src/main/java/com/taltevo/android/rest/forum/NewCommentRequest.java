/*
 * Sends a new comment to the forum. After the result, it raises the child count of the in-memory
 * parent post and saves that post to PostCache on a background task. The Post passed in is changed
 * in place, so other holders of the same object see the new count.
 */
package com.taltevo.android.rest.forum;

import android.content.Context;

import com.taltevo.android.cache.PostCache;
import com.taltevo.android.forum.Post;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.forum.NewCommentCommand;
import com.taltevo.rest.forum.NewCommentRestResponse;
import com.taltevo.rest.forum.PostDTO;

public class NewCommentRequest extends RestRequestBase {

    /**
     * Parent post whose DTO count is raised by one each time onBackgroundResult runs.
     */
    Post post;

    public NewCommentRequest(Context context, NewCommentCommand command, Post post) {
        super(context, command);

        setApi("/forum/newComment");
        setResponseClazz(NewCommentRestResponse.class);
        this.post = post;
    }

    @Override
    protected void onBackgroundResult() {
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
            @Override
            protected Object doInBackground(Object o, Object... objects) {
                // A null post, or a post without a DTO, ends the task without touching the cache.
                if(post == null) {
                    return null;
                }
                PostDTO postDTO = post.getPostDTO();
                if(postDTO == null) {
                    return null;
                }
                // For example, a post showing 3 children is cached with 4.
                postDTO.setChildCount(postDTO.getChildCount() + 1);

                PostCache.updateItem(NewCommentRequest.this.getContext(), postDTO);
                return null;
            }
        });
    }
}
