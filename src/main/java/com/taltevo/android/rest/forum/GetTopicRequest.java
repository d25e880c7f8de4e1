/*
 * Requests a single forum topic from /forum/getTopic and, after the background result callback,
 * writes the returned post into PostCache on a separate async task so the cached copy of that post
 * follows the server's version.
 */
package com.taltevo.android.rest.forum;

import android.content.Context;

import com.taltevo.android.cache.PostCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.forum.GetTopicCommand;
import com.taltevo.rest.forum.GetTopicRestResponse;
import com.taltevo.rest.forum.PostDTO;

public class GetTopicRequest extends RestRequestBase {
    public GetTopicRequest(Context context, GetTopicCommand command) {
        super(context, command);

        setApi("/forum/getTopic");
        setResponseClazz(GetTopicRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        // The base background handling runs before the response is read and cast to
        // GetTopicRestResponse.
        super.onBackgroundResult();

        final PostDTO response = ((GetTopicRestResponse)getRestResponse()).getResponse();
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
            @Override
            protected Object doInBackground(Object target, Object... params) {
                // A null payload leaves the cache untouched instead of passing null to updateItem.
                if (null != response) {
                    PostCache.updateItem(GetTopicRequest.this.getContext(), response);
                }
                return null;
            }
        });
    }
}
