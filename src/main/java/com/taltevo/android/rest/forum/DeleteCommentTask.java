/*
 * Decrements the child count of the request's post DTO and stores it through PostCache, returning
 * without work when the post or its DTO is null.
 */
package com.taltevo.android.rest.forum;

import com.taltevo.android.cache.PostCache;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.forum.PostDTO;

class DeleteCommentTask extends WeakAsyncTask<Object, Object, Object, Object> {

    final DeleteCommentRequest request;

    DeleteCommentTask(DeleteCommentRequest request, Object ref) {
        super(ref);
        this.request = request;
    }

    @Override
    protected Object doInBackground(Object ref, Object... params) {
        if (request.post == null) {
            return null;
        }

        PostDTO postDTO = request.post.getPostDTO();
        if (postDTO == null) {
            return null;
        }

        Long childCount = postDTO.getChildCount();
        // Only a positive count is lowered, so a null or 0 count is left as is and the cache is
        // not written; for example, 5 becomes 4.
        if (childCount != null && childCount > 0) {
            postDTO.setChildCount(childCount - 1);
            //更新数据缓存
            PostCache.updateItem(request.getContext(), postDTO);
        }
        return null;
    }
}
