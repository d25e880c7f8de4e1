/*
 * Requests one page of task posts from the listMyTaskPostsByScene endpoint, then caches them under
 * this request's api key on an async task. Once the base class has handled the reply, the next
 * anchor and the hasNext and isEmpty flags are set for callers to read through the getters. A
 * command without a page anchor is treated as the first page.
 */
package com.taltevo.android.rest.org;

import android.content.Context;

import com.taltevo.android.cache.PostCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.ui.organization.ListTaskPostsCommand;
import com.taltevo.rest.ui.organization.ListTaskPostsResponse;
import com.taltevo.rest.ui.organization.OrgListMyTaskPostsBySceneRestResponse;

import java.util.List;

public class ListMyTaskPostsBySceneRequest extends RestRequestBase {

    /**
     * Null before any reply with a body is handled. Null after one means no further page anchor
     * was returned.
     */
    private Long nextPageAnchor = null;
    private boolean hasNext = true;
    private boolean isEmpty = false;

	public ListMyTaskPostsBySceneRequest(Context context, ListTaskPostsCommand command) {
        super(context, command);

        setApi("/ui/org/listMyTaskPostsByScene");
        setResponseClazz(OrgListMyTaskPostsBySceneRestResponse.class);
    }

    @Override
	protected void onBackgroundResult() {
		super.onBackgroundResult();
		
        if (getRestResponse() == null) {
            return;
        }
        
        ListTaskPostsResponse response = ((OrgListMyTaskPostsBySceneRestResponse) getRestResponse()).getResponse();
        
        if (response == null) {
            return;
        }
        
        nextPageAnchor = response.getNextPageAnchor();
        final List<PostDTO> postDTOs = response.getDtos();
        // hasNext starts true and is cleared when the reply gives no next anchor. It is never set
        // back to true by this request.
        if (nextPageAnchor == null) {
            hasNext = false;
        }

        if (postDTOs == null || postDTOs.size() == 0) {

            // For example, a second page, with an anchor, that comes back empty returns here, so
            // cached posts and isEmpty stay unchanged. An empty first page sets isEmpty and still
            // reaches updateAll.
            if (((ListTaskPostsCommand)getCommand()).getPageAnchor() != null) {
                return;
            }
            isEmpty = true;
        }

        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
            @Override
            protected Object doInBackground(Object ref, Object... params) {
                // The first page replaces the cached posts, later pages are appended
                if (((ListTaskPostsCommand)getCommand()).getPageAnchor() == null) {
                    PostCache.updateAll(ListMyTaskPostsBySceneRequest.this.getContext(), getApiKey(), postDTOs);
                } else {
                    PostCache.incrementUpdate(ListMyTaskPostsBySceneRequest.this.getContext(), getApiKey(), postDTOs);
                }
                return null;
            }
        });
	}

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public boolean isEmpty() {
        return isEmpty;
    }
}
