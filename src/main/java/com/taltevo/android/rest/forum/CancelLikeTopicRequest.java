/*
 * Sends a CancelLikeTopicCommand to cancelLikeTopic and, in onBackgroundResult, clears the like
 * flag and lowers the like count on the supplied Post's DTO, then hands that DTO to
 * CancelLikeTopicTask to write into PostCache asynchronously.
 */
package com.taltevo.android.rest.forum;

import android.content.Context;

import com.taltevo.android.forum.Post;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.response.LongRestResponse;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.rest.forum.CancelLikeTopicCommand;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.forum.PostLikeFlag;

public class CancelLikeTopicRequest extends RestRequestBase {

    /**
     * Caller-supplied post whose DTO is changed in place; exposed through getPost.
     */
    private Post post;

    public CancelLikeTopicRequest(Context context, CancelLikeTopicCommand cmd, Post post) {
        super(context, cmd);

        setApi("/forum/cancelLikeTopic");
        setResponseClazz(LongRestResponse.class);
        this.post = post;
    }

    @Override
    protected void onBackgroundResult() {
        CancelLikeTopicCommand cmd = (CancelLikeTopicCommand) getCommand();

        PostDTO postDTO = post.getPostDTO();

        // 更新本地 post 对象及 cache
        postDTO.setLikeFlag(PostLikeFlag.NONE.getCode());

        // A null count becomes 0; otherwise subtract one and clamp at 0, so 3 becomes 2 and 0
        // stays 0 instead of going to -1.
        Long likeCount = postDTO.getLikeCount();
        if (likeCount == null) {
            postDTO.setLikeCount(0L);
        } else {
            likeCount = likeCount - 1;
            likeCount = likeCount > 0 ? likeCount : 0;
            postDTO.setLikeCount(likeCount);
        }

        post.setPostDTO(postDTO);
        ThreadUtil.executeAsyncTask(new CancelLikeTopicTask(this, getContext(), postDTO));
    }

    public Post getPost() {
        return post;
    }
}
