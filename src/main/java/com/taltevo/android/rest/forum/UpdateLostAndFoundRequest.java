/*
 * Sends a new lost-and-found status to the forum. After the result, it copies that status into the
 * post's embedded JSON and persists the post in PostCache. The status is read from the command
 * rather than the response, and the supplied Post is modified in place and exposed through
 * getPost.
 */
package com.taltevo.android.rest.forum;

import android.content.Context;

import com.taltevo.android.cache.PostCache;
import com.taltevo.android.forum.Post;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.forum.LostAndFoundCommand;
import com.taltevo.rest.forum.LostAndFoundDTO;
import com.taltevo.rest.forum.PostDTO;

public class UpdateLostAndFoundRequest extends RestRequestBase {
    private Post post;
    public UpdateLostAndFoundRequest(Context context, LostAndFoundCommand command, Post post) {
        super(context, command);
        setApi("/forum/updateLostAndFound");
        this.post = post;
    }

    @Override
    protected void onBackgroundResult() {
        LostAndFoundCommand command = (LostAndFoundCommand) getCommand();
        final PostDTO postDTO = post.getPostDTO();
        // A null parse result stops the method, leaving the post and the cache unchanged.
        LostAndFoundDTO dto = GsonHelper.fromJson(postDTO.getEmbeddedJson(), LostAndFoundDTO.class);
        if(dto == null) {
            return;
        }
        dto.setStatus(command.getStatus());
        // The whole LostAndFoundDTO is serialised back with only its status replaced. For example,
        // stored status 0 and command status 1 give status 1.
        postDTO.setEmbeddedJson(GsonHelper.toJson(dto));
        post.setPostDTO(postDTO);
        // Saving happens on a background task, using the same DTO object just modified above.
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
            @Override
            protected Object doInBackground(Object o, Object... objects) {
                PostCache.updateItem(UpdateLostAndFoundRequest.this.getContext(), postDTO);
                return null;
            }
        });
    }

    public Post getPost() {
        return post;
    }
}
