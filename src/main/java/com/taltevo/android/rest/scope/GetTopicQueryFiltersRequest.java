/*
 * Fetches topic query filters with a GET to /ui/forum/getTopicQueryFilters and, after the base
 * request has handled the reply, saves them to TopicQueryFilterCache under the token from
 * SceneHelper. The cache write happens in a WeakAsyncTask, built on the request's context and
 * started through ThreadUtil, so onBackgroundResult may return before the filters are stored. The
 * class keeps no copy of the filters.
 */
package com.taltevo.android.rest.scope;

import android.content.Context;

import com.taltevo.android.cache.TopicQueryFilterCache;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.ui.forum.ForumGetTopicQueryFiltersRestResponse;
import com.taltevo.rest.ui.forum.GetTopicQueryFilterCommand;
import com.taltevo.rest.ui.forum.TopicFilterDTO;

import java.util.List;

public class GetTopicQueryFiltersRequest extends RestRequestBase {

    public GetTopicQueryFiltersRequest(Context context, GetTopicQueryFilterCommand cmd) {
        super(context, cmd);
        setMethod(Method.GET);
        setApi("/ui/forum/getTopicQueryFilters");
        setResponseClazz(ForumGetTopicQueryFiltersRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();

        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {

            @Override
            protected Object doInBackground(Object weakObject, Object... params) {
                // Each guard returns without writing, so a missing or wrongly typed response, a
                // null or empty filter list, or a null command leaves TopicQueryFilterCache as it
                // was.
                if (getRestResponse() == null) {
                    return null;
                }

                if (!(getRestResponse() instanceof ForumGetTopicQueryFiltersRestResponse)) {
                    return null;
                }

                ForumGetTopicQueryFiltersRestResponse restResponse = (ForumGetTopicQueryFiltersRestResponse)getRestResponse();
                List<TopicFilterDTO> response = restResponse.getResponse();
                GetTopicQueryFilterCommand cmd = (GetTopicQueryFilterCommand)getCommand();
                if (response == null) {
                    return null;
                }

                if (response.size() <= 0) {
                    return null;
                }

                if (cmd == null) {
                    return null;
                }

                // The task's result is always null; this cache update is its only effect.
                TopicQueryFilterCache.updateAll(getContext(), SceneHelper.getToken(), response);
                return null;
            }
        });
    }
}
