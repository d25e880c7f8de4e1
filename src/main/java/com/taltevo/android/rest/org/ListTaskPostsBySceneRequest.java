/*
 * Sends a paged task-post listing command to the scene endpoint. When the response arrives, it
 * records the next page anchor, whether more pages follow and whether the first page came back
 * empty. It then writes the posts to PostCache in a background task. A command without a page
 * anchor goes through updateAll under this request's API key, and a command with one goes through
 * incrementUpdate. Callers read the paging state through the getters after the result has been
 * handled.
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
import com.taltevo.rest.ui.organization.OrgListTaskPostsBySceneRestResponse;

import java.util.List;

/**
 * 管理员获取 所有任务列表
 */
public class ListTaskPostsBySceneRequest extends RestRequestBase {

    /**
     * Null until a response is parsed, and null again once the server returns no further anchor.
     */
    private Long nextPageAnchor = null;
    /**
     * Starts true so more pages are assumed until a response without a next anchor turns it false;
     * nothing sets it back to true.
     */
    private boolean hasNext = true;
    /**
     * Set only when the first page (command with no page anchor) returns no posts.
     */
    private boolean isEmpty = false;

    public ListTaskPostsBySceneRequest(Context context, ListTaskPostsCommand cmd) {
        super(context, cmd);

        setApi("/ui/org/listTaskPostsByScene");
        setResponseClazz(OrgListTaskPostsBySceneRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        if (getRestResponse() == null) {
            return;
        }
        final ListTaskPostsResponse response = ((OrgListTaskPostsBySceneRestResponse) getRestResponse()).getResponse();
        if (response == null) {
            return;
        }
        // A null anchor marks the last page.
        nextPageAnchor = response.getNextPageAnchor();
        final List<PostDTO> postDTOs = response.getDtos();
        if (nextPageAnchor != null) {
        } else {
            hasNext = false;
        }
        // An empty later page returns early, so isEmpty stays false and the cache is not touched.
        // An empty first page sets isEmpty and still reaches updateAll with that empty or null
        // list.
        if (postDTOs == null || postDTOs.size() == 0) {
            // 首次 所有任务列表 为空，要展示页面空白页，上拉加载时，不显示
            if (((ListTaskPostsCommand) getCommand()).getPageAnchor() != null) {
                return;
            }
            isEmpty = true;
        }
        ThreadUtil.executeAsyncTask(new WeakAsyncTask(getContext()) {
            @Override
            protected Object doInBackground(Object weakReference, Object... arg1) {
                // Example: page anchor null goes to updateAll, while a page anchor of 20 goes to
                // incrementUpdate.
                if (((ListTaskPostsCommand) getCommand()).getPageAnchor() == null) {
                    PostCache.updateAll(getContext(), getApiKey(), postDTOs);
                } else {
                    PostCache.incrementUpdate(getContext(), getApiKey(), postDTOs);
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
