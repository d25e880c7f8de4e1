/*
 * Likes a topic through /forum/likeTopic and, when the result arrives, applies the like locally to
 * the Post handed to the constructor. It sets the like flag, raises the like count by one and
 * saves the same PostDTO to PostCache on an async task. getPost returns that same mutated Post, so
 * callers holding it see the new flag and count.
 */
package com.taltevo.android.rest.forum;

import android.content.Context;

import com.taltevo.android.cache.PostCache;
import com.taltevo.android.forum.Post;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.response.LongRestResponse;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.forum.LikeTopicCommand;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.forum.PostLikeFlag;

public class LikeTopicRequest extends RestRequestBase {

    /**
     * Post whose DTO is changed in place once the like result comes back.
     */
    private Post post;

    public LikeTopicRequest(Context context, LikeTopicCommand command, Post post) {
        super(context, command);

        setApi("/forum/likeTopic");
        setResponseClazz(LongRestResponse.class);
        this.post = post;

    }


    @Override
    protected void onBackgroundResult() {
        // 本地标记为已赞并增加点赞数
        PostDTO mPostDTO = post.getPostDTO();
        mPostDTO.setLikeFlag(PostLikeFlag.LIKE.getCode());

        // A missing count counts as zero, so the first like stores 1; otherwise a count of 4
        // becomes 5.
        Long count = mPostDTO.getLikeCount();
        if (count == null) {
            mPostDTO.setLikeCount(1l);
        } else {
            count = count + 1;
            mPostDTO.setLikeCount(count);
        }
        post.setPostDTO(mPostDTO);
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
            @Override
            protected Object doInBackground(Object mContext, Object... params) {
                // Caches the same DTO instance already set back on the post, so the cache and the
                // in-memory post hold matching values.
                PostCache.updateItem(LikeTopicRequest.this.getContext(), mPostDTO);
                return null;
            }
        });
    }

    public Post getPost() {
        return post;
    }

}
