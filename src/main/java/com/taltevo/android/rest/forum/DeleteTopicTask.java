/*
 * Deletes one cached topic, keyed by the command's forum id and topic id, inside doInBackground of
 * the WeakAsyncTask base, using the request's context.
 */
package com.taltevo.android.rest.forum;

import com.taltevo.android.cache.PostCache;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.forum.DeleteTopicCommand;

class DeleteTopicTask extends WeakAsyncTask<Object, Object, Object, Object> {

    final DeleteTopicRequest request;
    /**
     * Supplies the forum and topic ids that key the cache entry to delete.
     */
    final DeleteTopicCommand cmd;

    DeleteTopicTask(DeleteTopicRequest request, Object ref, DeleteTopicCommand cmd) {
        super(ref);
        this.request = request;
        this.cmd = cmd;
    }

    @Override
    protected Object doInBackground(Object ref, Object... params) {

        // 删除 cache
        PostCache.deleteItem(request.getContext(), cmd.getForumId(), cmd.getTopicId());
        return null;
    }
}
