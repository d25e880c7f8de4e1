/*
 * Runs PostCache.updateItem in doInBackground for the DTO that CancelLikeTopicRequest has already
 * modified; the context comes from the request, and the superclass receives the same context as
 * its ref.
 */
package com.taltevo.android.rest.forum;

import com.taltevo.android.cache.PostCache;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.forum.PostDTO;

class CancelLikeTopicTask extends WeakAsyncTask<Object, Object, Object, Object> {
    final CancelLikeTopicRequest request;
    final PostDTO postDTO;

    CancelLikeTopicTask(CancelLikeTopicRequest request, Object ref, PostDTO postDTO) {
        super(ref);
        this.request = request;
        this.postDTO = postDTO;
    }

    @Override
    protected Object doInBackground(Object ref, Object... params) {
        PostCache.updateItem(request.getContext(), postDTO);
        return null;
    }
}
