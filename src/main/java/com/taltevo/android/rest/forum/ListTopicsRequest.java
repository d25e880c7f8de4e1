/*
 * Sends a topic-listing command to the forum list endpoint. Once the parent class has handled the
 * result in the background, it records the paging state and writes the returned posts into
 * PostCache under this request's API key. A command with no page anchor counts as the first page,
 * and any other anchor counts as a later page. Callers read getNextAnchor, isHasNext and isEmpty
 * after the result to decide whether to request more.
 */
package com.taltevo.android.rest.forum;

import android.content.Context;

import com.taltevo.android.cache.PostCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.forum.ListPostCommandResponse;
import com.taltevo.rest.forum.ListTopicCommand;
import com.taltevo.rest.forum.ListTopicsRestResponse;
import com.taltevo.rest.forum.PostDTO;

import java.util.List;

public class ListTopicsRequest extends RestRequestBase {

    /**
     * Starts true and only ever turns false, once a response carries no next-page anchor.
     */
    private boolean hasNext;
    private Long nextAnchor;
    private boolean isEmpty;
    public ListTopicsRequest(Context context, ListTopicCommand command) {
        super(context, command);
        hasNext = true;
        nextAnchor = null;
        isEmpty = false;
        setApi("/forum/listTopics");
        setResponseClazz(ListTopicsRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();

        final ListPostCommandResponse response = ((ListTopicsRestResponse) getRestResponse()).getResponse();
        final List<PostDTO> posts = response.getPosts();
        // For example, a response with anchor 120 keeps hasNext true and exposes 120 through
        // getNextAnchor, while a null anchor sets hasNext false for good.
        nextAnchor = response.getNextPageAnchor();
        if(nextAnchor == null) {
            hasNext = false;
        }
        if(posts == null || posts.size() == 0) {
            // An empty later page leaves the cache untouched
            if((((ListTopicCommand)getCommand()).getPageAnchor()) != null) {
                return;
            }
            // An empty first page sets isEmpty and still falls through to updateAll, with that
            // empty or null list.
            isEmpty = true;
        }
        // The cache write runs as a separate task, so the cache may not hold the new posts yet
        // when this method returns.
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
            @Override
            protected Object doInBackground(Object o, Object... objects) {
                // The first page replaces the cache, later pages are appended
                if(((ListTopicCommand)getCommand()).getPageAnchor() == null) {
                    PostCache.updateAll(ListTopicsRequest.this.getContext(), getApiKey(), posts);
                } else {
                    PostCache.incrementUpdate(ListTopicsRequest.this.getContext(), getApiKey(), posts);
                }
                return null;
            }
        });
    }

    public Long getNextAnchor() {
        return nextAnchor;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

}
