/*
 * Requests one page of the user's posted topics from /user/listPostedTopics. Once the response
 * arrives, it records whether the page is empty and which anchor fetches the next page, then
 * writes the posts to PostCache off the calling thread. The command's page anchor is kept at
 * construction so the background cache task can tell a first page from a later one. Each instance
 * serves one page: callers read isEmpty() and getNextPageAnchor() after the result is handled, and
 * pass that anchor into the next command.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.cache.PostCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.user.ListPostResponse;
import com.taltevo.rest.user.ListPostedTopicByOwnerIdCommand;
import com.taltevo.rest.user.ListPostedTopicsRestResponse;

import java.util.List;

public class ListPostedTopicsRequest extends RestRequestBase {
    private boolean isEmpty = false;
    private Long nextPageAnchor;
    Long currentPageAnchor;

	public ListPostedTopicsRequest(Context context, ListPostedTopicByOwnerIdCommand command) {
		super(context, command);
		setApi("/user/listPostedTopics");
		setResponseClazz(ListPostedTopicsRestResponse.class);
        this.currentPageAnchor = command.getPageAnchor();
	}
	
	@Override
	protected void onBackgroundResult() {
		super.onBackgroundResult();

        ListPostResponse response = (((ListPostedTopicsRestResponse)getRestResponse()).getResponse());
        final List<PostDTO> list = response == null ? null : response.getPostDtos();
        // A missing response payload gives a null next anchor here, and a null list below, so the
        // page also counts as empty.
        nextPageAnchor = response == null ? null : response.getNextPageAnchor();

        // Null and zero-size lists both set the flag, and no code path sets it back to false.
        if(list == null) {
            isEmpty = true;
        } else if(list.size() == 0) {
            isEmpty = true;
        }
        // 保存到缓存
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {

            @Override
            protected Object doInBackground(Object caller, Object... params) {
                // first page replaces the cache, later pages append to it
                if(currentPageAnchor == null) {
                    PostCache.updateAll(ListPostedTopicsRequest.this.getContext(), ListPostedTopicsRequest.this.getApiKey(), list);
                } else {
                    PostCache.incrementUpdate(ListPostedTopicsRequest.this.getContext(), ListPostedTopicsRequest.this.getApiKey(), list);
                }
                return null;
            }
        });

	}

    public boolean isEmpty() {
        return isEmpty;
    }

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }
}
