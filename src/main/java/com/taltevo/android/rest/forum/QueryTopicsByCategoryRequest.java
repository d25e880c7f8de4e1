/*
 * Fetches one page of topics in a category, records whether more pages follow and the anchor for
 * the next one, and stores the posts in PostCache under the API key. The command's page anchor
 * tells the pages apart. A null anchor marks the first page, which replaces the cached posts, and
 * any other value marks a later page, whose posts are added. The getters expose the paging fields
 * once onBackgroundResult has run.
 */
package com.taltevo.android.rest.forum;

import android.content.Context;

import com.taltevo.android.cache.PostCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.forum.ListPostCommandResponse;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.forum.QueryTopicByCategoryCommand;
import com.taltevo.rest.forum.QueryTopicsByCategoryRestResponse;

import java.util.List;

public class QueryTopicsByCategoryRequest extends RestRequestBase {

    /**
     * Starts true and only turns false when a response has no next-page anchor.
     */
    private boolean hasNext;
    private Long nextAnchor;
    private boolean isEmpty;

    public QueryTopicsByCategoryRequest(Context context, QueryTopicByCategoryCommand command) {
        super(context, command);
        hasNext = true;
        nextAnchor = null;
        isEmpty = false;
        setApi("/forum/queryTopicsByCategory");
        setResponseClazz(QueryTopicsByCategoryRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();

        final ListPostCommandResponse response = ((QueryTopicsByCategoryRestResponse) getRestResponse()).getResponse();
        // A missing response body ends here before any field changes, so hasNext, nextAnchor and
        // isEmpty stay as they were.
        if (response == null) {
            return;
        }
        final List<PostDTO> posts = response.getPosts();
        // For example, anchor 120 keeps hasNext true for the caller, while a null anchor sets it
        // false.
        nextAnchor = response.getNextPageAnchor();
        if(nextAnchor == null) {
            hasNext = false;
        }
        if(posts == null || posts.size() == 0) {
            // An empty later page leaves the cache untouched
            if((((QueryTopicByCategoryCommand)getCommand()).getPageAnchor()) != null) {
                return;
            }
            // An empty first page sets isEmpty but still reaches updateAll, passing the empty or
            // null list.
            isEmpty = true;
        }
        // The cache write runs asynchronously, so readers of PostCache may briefly see the old
        // contents after this method returns.
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
            @Override
            protected Object doInBackground(Object o, Object... objects) {
                // The first page replaces the cache, later pages are appended
                if(((QueryTopicByCategoryCommand)getCommand()).getPageAnchor() == null) {
                    PostCache.updateAll(QueryTopicsByCategoryRequest.this.getContext(), getApiKey(), posts);
                } else {
                    PostCache.incrementUpdate(QueryTopicsByCategoryRequest.this.getContext(), getApiKey(), posts);
                }
                return null;
            }
        });
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public Long getNextAnchor() {
        return nextAnchor;
    }

    public boolean isEmpty() {
        return isEmpty;
    }
}
