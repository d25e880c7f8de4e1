/*
 * Requests one page of an organization's topic posts by category. After the response, it keeps the
 * next anchor, whether more pages follow and whether the first page is empty. It then stores the
 * posts in PostCache in a background task. A first page (no page anchor on the command) goes
 * through updateAll under this request's API key, and a later page goes through incrementUpdate.
 * The getters expose the paging state once the result has been handled.
 */
package com.taltevo.android.rest.org;

import android.content.Context;

import com.taltevo.android.cache.PostCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.forum.ListPostCommandResponse;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.forum.QueryOrganizationTopicCommand;
import com.taltevo.rest.organization.QueryOrgTopicsByCategoryRestResponse;

import java.util.List;

/**
 * 查询公司贴子列表
 */
public class QueryOrgTopicByCategoryRequest extends RestRequestBase {

    /**
     * True until a response arrives with no next anchor; nothing resets it.
     */
    private boolean hasNext = true;
    /**
     * Set only for an empty first page.
     */
    private boolean isEmpty = false;
    /**
     * Anchor returned by the server; null both before any response and after the last page.
     */
    private Long nextAnchor = null;

    public QueryOrgTopicByCategoryRequest(Context context, QueryOrganizationTopicCommand cmd) {
        super(context, cmd);

        setApi("/org/queryOrgTopicsByCategory");
        setResponseClazz(QueryOrgTopicsByCategoryRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        QueryOrgTopicsByCategoryRestResponse response = (QueryOrgTopicsByCategoryRestResponse) getRestResponse();
        // A missing body leaves all three paging fields at their previous values and skips
        // caching.
        if (response == null || response.getResponse() == null) {
            return;
        }
        ListPostCommandResponse res = response.getResponse();
        final List<PostDTO> posts = res.getPosts();
        nextAnchor = res.getNextPageAnchor();
        if (nextAnchor != null) {
        } else {
            hasNext = false;
        }
        // An empty later page returns without touching the cache or isEmpty. An empty first page
        // still reaches updateAll with that empty or null list.
        if (posts == null || posts.size() == 0) {
            // 首次为空，要展示页面空白页，上拉加载时，不显示
            if (((QueryOrganizationTopicCommand) getCommand()).getPageAnchor() != null) {
                return;
            }
            isEmpty = true;
        }
        final long id = ((QueryOrganizationTopicCommand) getCommand()).getOrganizationId();
        ThreadUtil.executeAsyncTask(new WeakAsyncTask(getContext()) {
            @Override
            protected Object doInBackground(Object weakReference, Object... arg1) {
                // Example: page anchor null goes to updateAll, while any non-null anchor goes to
                // incrementUpdate.
                if (((QueryOrganizationTopicCommand) getCommand()).getPageAnchor() == null) {
                    PostCache.updateAll(getContext(), getApiKey(), posts);
                } else {
                    PostCache.incrementUpdate(getContext(), getApiKey(), posts);
                }
                return null;
            }
        });
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public Long getNextAnchor() {
        return nextAnchor;
    }
}
