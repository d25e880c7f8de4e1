/*
 * Sends a new free-stuff status to the forum. After the result, it writes that status into the
 * post's embedded JSON and saves the post to PostCache. The status is taken from the command, not
 * from the server response, and the Post passed in is changed in place and returned by getPost.
 */
package com.taltevo.android.rest.forum;

import android.content.Context;

import com.taltevo.android.cache.PostCache;
import com.taltevo.android.forum.Post;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.forum.FreeStuffCommand;
import com.taltevo.rest.forum.FreeStuffDTO;
import com.taltevo.rest.forum.PostDTO;

public class UpdateFreeStuffRequest extends RestRequestBase {
    private Post post;
    public UpdateFreeStuffRequest(Context context, FreeStuffCommand command, Post post) {
        super(context, command);
        setApi("/forum/updateFreeStuff");
        this.post = post;
    }

    @Override
    protected void onBackgroundResult() {
        FreeStuffCommand command = (FreeStuffCommand) getCommand();
        final PostDTO postDTO = post.getPostDTO();
        // If the embedded JSON parses to null, the method returns and neither the post nor the
        // cache changes.
        FreeStuffDTO freeStuffDTO = GsonHelper.fromJson(postDTO.getEmbeddedJson(), FreeStuffDTO.class);
        if(freeStuffDTO == null) {
            return;
        }
        freeStuffDTO.setStatus(command.getStatus());
        // Only the status changes, and the other FreeStuffDTO fields are written back as parsed.
        // For example, stored status 1 and command status 2 end as status 2.
        postDTO.setEmbeddedJson(GsonHelper.toJson(freeStuffDTO));
        post.setPostDTO(postDTO);
        // The DTO is captured as final so the background task can save the same object that was
        // just updated.
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
            @Override
            protected Object doInBackground(Object o, Object... objects) {
                PostCache.updateItem(UpdateFreeStuffRequest.this.getContext(), postDTO);
                return null;
            }
        });
    }

    public Post getPost() {
        return post;
    }
}
