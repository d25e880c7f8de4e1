/*
 * Sends a used-and-rental status change to /forum/updateUsedAndRental and then copies the new
 * status into the Post held by this request and into the local post cache. When the base class
 * calls onBackgroundResult, the post's embedded JSON is parsed into a UsedAndRentalDTO. Its status
 * is replaced with the command's status, and the JSON is serialised back onto the same PostDTO.
 * The cache write is then queued on a WeakAsyncTask.
 */
package com.taltevo.android.rest.forum;

import android.content.Context;

import com.taltevo.android.cache.PostCache;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.forum.Post;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.forum.UsedAndRentalCommand;
import com.taltevo.rest.forum.UsedAndRentalDTO;

public class UpdateUsedAndRentalRequest extends RestRequestBase {

    /**
     * Post supplied by the caller; its PostDTO is changed in place and stays readable through
     * getPost.
     */
    private Post post;

    public UpdateUsedAndRentalRequest(Context context, UsedAndRentalCommand cmd, Post post) {
        super(context, cmd);
        setApi("/forum/updateUsedAndRental");
        this.post = post;
        ELog.e("usedAndRental", "cmd = " + cmd.toString());

    }

    @Override
    protected void onBackgroundResult() {
        UsedAndRentalCommand cmd = (UsedAndRentalCommand) getCommand();
        final PostDTO postDTO = post.getPostDTO();
        UsedAndRentalDTO usedAndRentalDTO = GsonHelper.fromJson(postDTO.getEmbeddedJson(), UsedAndRentalDTO.class);
        // If the embedded JSON does not parse into a UsedAndRentalDTO, neither the Post nor the
        // cache is changed.
        if (usedAndRentalDTO == null) {
            return;
        }
        usedAndRentalDTO.setStatus(cmd.getStatus());
        String newJson = GsonHelper.toJson(usedAndRentalDTO);
        postDTO.setEmbeddedJson(newJson);
        post.setPostDTO(postDTO);
        // 本地更新
        WeakAsyncTask<Object, Object, Object, Object> task = new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
            @Override
            protected Object doInBackground(Object target, Object... objects) {
                // Writes the same PostDTO instance that was just set back on the post, off the
                // calling thread.
                PostCache.updateItem(UpdateUsedAndRentalRequest.this.getContext(), postDTO);
                return null;
            }
        };
        ThreadUtil.executeAsyncTask(task);
    }

    public Post getPost() {
        return post;
    }
}
