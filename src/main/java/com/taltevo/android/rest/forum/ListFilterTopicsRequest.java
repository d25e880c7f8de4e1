/*
 * Fetches one page of filtered topics with a GET to a caller-supplied API path, using a page
 * anchor for paging, and mirrors the posts into PostCache. The background callback sets the next
 * anchor, hasNext and isEmpty, which the caller reads afterwards to decide whether to load another
 * page. A null anchor means a first page and replaces the cached list under the API key; later
 * pages are merged through incrementUpdate, and an empty later page leaves the cache unchanged.
 */
package com.taltevo.android.rest.forum;

import android.content.Context;

import com.taltevo.android.cache.PostCache;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.forum.ListPostCommandResponse;
import com.taltevo.rest.forum.ListTopicsRestResponse;
import com.taltevo.rest.forum.PostDTO;

import java.util.List;

public class ListFilterTopicsRequest extends RestRequestBase {
    /**
     * Anchor this request was built with; null means the first page and selects full replacement
     * of the cached list.
     */
    Long currentAnchor = null;
    private boolean hasNext = true;
    private Long nextAnchor = null;
    private boolean isEmpty = false;


    public ListFilterTopicsRequest(Context context, String api, Long currentAnchor) {
        super(context);
        setMethod(0); // GET
        this.currentAnchor = currentAnchor;
        if (this.currentAnchor == null) {
            // The anchor is joined to the api string with '&', so for api "/forum/list?x=1" and
            // anchor 20 the URL ends in "/forum/list?x=1&pageAnchor=20&"; with no anchor the
            // parameter is sent empty.
            setOriginApi(StaticUtils.getServerBase() + api + "&pageAnchor=&");
        } else {
            setOriginApi(StaticUtils.getServerBase() + api + "&pageAnchor=" + this.currentAnchor + "&");
        }
        // The cache key leaves out the anchor, so every page of the same filter shares one cache
        // entry.
        setApiKey(StaticUtils.getServerBase() + api);
        setResponseClazz(ListTopicsRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        ListPostCommandResponse response = ((ListTopicsRestResponse) getRestResponse()).getResponse();
        if (null == response) {
            return;
        }
        final List<PostDTO> posts = response.getPosts();

        // A null next anchor marks the last page; hasNext starts true and is only cleared here.
        nextAnchor = response.getNextPageAnchor();
        if (nextAnchor != null) {
        } else {
            hasNext = false;
        }

        // Null and empty lists are treated alike: a later page returns before touching the cache,
        // while a first page sets isEmpty and still goes on to updateAll with that list.
        if (posts == null || (posts != null && posts.size() == 0)) {
            if (currentAnchor != null) {// 翻页读取为空，不更新缓存
                return;
            } else {
                isEmpty = true;// 第一次读取为空
            }
        }

        // 首次加载整体替换缓存，翻页时增量更新
        if (currentAnchor == null) {
            ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
                @Override
                protected Object doInBackground(Object target, Object... params) {
                    PostCache.updateAll(ListFilterTopicsRequest.this.getContext(), ListFilterTopicsRequest.this.getApiKey(), posts);
                    return null;
                }
            });
        } else {
            ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
                @Override
                protected Object doInBackground(Object target, Object... params) {
                    PostCache.incrementUpdate(ListFilterTopicsRequest.this.getContext(), ListFilterTopicsRequest.this.getApiKey(), posts);
                    return null;
                }
            });
        }
    }

    /**
     * 获取下一页的锚点
     */
    public Long getNextAnchor() {
        return nextAnchor;
    }

    /**
     * Stays true until a response arrives without a next page anchor.
     */
    public boolean isHasNext() {
        return hasNext;
    }

    public boolean isEmpty() {
        return isEmpty;
    }
}
