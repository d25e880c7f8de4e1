/*
 * Sends the cancel-favourite command, and when the result arrives it sets the target's favourite
 * flag to the cancel code in memory, then writes that object to the post cache or the activity
 * cache. The constructor's runtime type check decides which of post and activityDTO is set, and at
 * most one of them is. The flags are set before the task starts, so the task only persists them.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.cache.ActivityCache;
import com.taltevo.android.cache.PostCache;
import com.taltevo.android.forum.Post;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.business.FavoriteFlagType;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.user.CancelUserFavoriteCommand;

/**
 * Removes a post or an activity from the user's favourites; on success the cached post or activity is
 * marked as no longer a favourite. The target may be a Post, an ActivityDTO or null.
 */
public class CancelFavoriteRequest extends RestRequestBase {
    private Post post;
    private ActivityDTO activityDTO;

    public CancelFavoriteRequest(Context context, CancelUserFavoriteCommand cmd, Object target) {
        super(context, cmd);

        setApi("/user/cancelUserFavorite");
        setResponseClazz(StringRestResponse.class);
        // Any other target type, or a null target, leaves both fields null, so the result step
        // flags nothing and the task writes nothing.
        if (target instanceof Post) {
            post = (Post) target;
        } else if (target instanceof ActivityDTO) {
            activityDTO = (ActivityDTO) target;
        }
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();

        // A post with no DTO is handled like no post, so nothing is flagged or cached for it.
        final PostDTO postDTO = post == null ? null : post.getPostDTO();
        if (postDTO != null) {
            postDTO.setFavoriteFlag(FavoriteFlagType.CANCEL_FAVORITE.getCode());
        }
        if (activityDTO != null) {
            activityDTO.setFavoriteFlag(FavoriteFlagType.CANCEL_FAVORITE.getCode());
        }
        // The cache writes run in a task started through ThreadUtil instead of inside this
        // callback. The task uses the final locals captured above.
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
            @Override
            protected Object doInBackground(Object target, Object[] params) {
                if (postDTO != null) {
                    PostCache.updateItem(CancelFavoriteRequest.this.getContext(), postDTO);
                }
                if (activityDTO != null) {
                    ActivityCache.updateItem(CancelFavoriteRequest.this.getContext(), activityDTO);
                }
                return null;
            }
        });
    }

    /**
     * Returns null when the target was an activity, another type or null.
     */
    public Post getPost() {
        return post;
    }
}
