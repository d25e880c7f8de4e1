/*
 * Fetches one page of scene-scoped news and mirrors it into NewsCache. After a reply arrives,
 * onBackgroundResult records the next-page anchor and the empty flag, then writes the page in an
 * async task. A command with no page anchor replaces the cached list, and one with an anchor
 * appends to it. Callers page through results by reading getNextAnchor and isHasNext after each
 * result.
 */
package com.taltevo.android.vendor.modual.newsfeed.rest;

import android.content.Context;

import com.taltevo.android.cache.NewsCache;
import com.taltevo.android.vendor.modual.newsfeed.News;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.news.BriefNewsDTO;
import com.taltevo.rest.news.ListNewsResponse;
import com.taltevo.rest.news.ListNewsRestResponse;
import com.taltevo.rest.ui.news.ListNewsBySceneCommand;

import java.util.List;

public class ListNewsBySceneRequest extends RestRequestBase {
    /**
     * Starts true and only ever turns false, once a reply carries no next-page anchor.
     */
    private boolean hasNext = true;
    private Long nextAnchor = null;
    /**
     * Set only when the first page, whose command has no anchor, comes back null or empty.
     */
    private boolean isEmpty = false;

    public ListNewsBySceneRequest(Context context, ListNewsBySceneCommand cmd) {
        super(context, cmd);
        setApi("/ui/news/listNewsByScene");
        setResponseClazz(ListNewsRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        final ListNewsResponse response = ((ListNewsRestResponse) this.getRestResponse()).getResponse();
        final List<BriefNewsDTO> newsList = response.getNewsList();
        // For example, a first page of three items with anchor 42 leaves nextAnchor at 42 and
        // hasNext true. A later reply with a null anchor sets hasNext false.
        nextAnchor = response.getNextPageAnchor();
        if (nextAnchor == null) {
            hasNext = false;
        }

        if (newsList == null || newsList.size() == 0) {
            // An empty follow-up page leaves the cache untouched
            if (((ListNewsBySceneCommand) getCommand()).getPageAnchor() != null) {
                return;
            }
            isEmpty = true;
        }

        // An empty first page still reaches this point, so the cache is replaced with that empty
        // result.
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {

            @Override
            protected Object doInBackground(Object ref, Object... params) {
                // First page replaces the cache, later pages are appended
                if (((ListNewsBySceneCommand) ListNewsBySceneRequest.this.getCommand()).getPageAnchor() == null) {
                    NewsCache.updateAll(ListNewsBySceneRequest.this.getContext(), ListNewsBySceneRequest.this.getApiKey(),
                            News.fromBriefNewsDTO(newsList));
                } else {
                    NewsCache.incrementUpdate(ListNewsBySceneRequest.this.getContext(), ListNewsBySceneRequest.this.getApiKey(),
                            News.fromBriefNewsDTO(newsList));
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
