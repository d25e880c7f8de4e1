/*
 * Sends the add-favourite command for a post, and when the result arrives it sets the post DTO's
 * flag to the favourite code and writes the DTO to the post cache. Only the post given to the
 * constructor is updated, and getPost hands it back to the caller.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.cache.PostCache;
import com.taltevo.android.forum.Post;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.business.FavoriteFlagType;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.user.AddUserFavoriteCommand;

/**
 * Adds a post to the user's favourites; on success the post is marked as a favourite in the post cache.
 */
public class FavoriteRequest extends RestRequestBase {
    private Post post;

    public FavoriteRequest(Context context, AddUserFavoriteCommand cmd, Post post) {
        super(context, cmd);

        setApi("/user/userFavorite");
        setResponseClazz(StringRestResponse.class);
        this.post = post;
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();

        // A missing post or a post without a DTO stops here, so no flag is set and no cache write
        // is started.
        if (post == null || post.getPostDTO() == null) {
            return;
        }
        final PostDTO postDTO = post.getPostDTO();
        // The flag is set in memory first, so screens holding this post see the change before the
        // cache write finishes.
        postDTO.setFavoriteFlag(FavoriteFlagType.FAVORITE.getCode());
        // The cache update runs in a task started through ThreadUtil, not in this callback.
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
            @Override
            protected Object doInBackground(Object target, Object[] params) {
                PostCache.updateItem(FavoriteRequest.this.getContext(), postDTO);
                return null;
            }
        });
    }

    /**
     * Returns the post passed in, which may be null.
     */
    public Post getPost() {
        return post;
    }
}
