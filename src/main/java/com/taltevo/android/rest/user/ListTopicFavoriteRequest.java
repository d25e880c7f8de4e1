/*
 * Requests one page of the user's favorite topics from /user/listTopicFavorite. It then notes
 * whether the page is empty and the anchor for the next page before handing the posts to PostCache
 * in a background task. The command's anchor is copied at construction, and the cache task uses it
 * to choose between replacing and appending. Paging follows the posted-topics request: one
 * instance per page, with the returned anchor fed into the next command.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.cache.PostCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.user.ListPostResponse;
import com.taltevo.rest.user.ListTopicFavoriteRestResponse;
import com.taltevo.rest.user.ListUserFavoriteTopicCommand;

import java.util.List;

public class ListTopicFavoriteRequest extends RestRequestBase {
    private boolean isEmpty = false;
    private Long nextPageAnchor;
    /**
     * Anchor copied from the command, where null marks a first-page request.
     */
    Long currentPageAnchor;
    public ListTopicFavoriteRequest(Context context, ListUserFavoriteTopicCommand command) {
        super(context, command);
        setApi("/user/listTopicFavorite");
        setResponseClazz(ListTopicFavoriteRestResponse.class);
        this.currentPageAnchor = command.getPageAnchor();

    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        ListPostResponse response = (((ListTopicFavoriteRestResponse)getRestResponse()).getResponse());
        final List<PostDTO> list = response == null ? null : response.getPostDtos();
        nextPageAnchor = response == null ? null : response.getNextPageAnchor();
        // Both a null list and an empty one set the flag, and no code path sets it back to false.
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
                    PostCache.updateAll(ListTopicFavoriteRequest.this.getContext(), ListTopicFavoriteRequest.this.getApiKey(), list);
                } else {
                    PostCache.incrementUpdate(ListTopicFavoriteRequest.this.getContext(), ListTopicFavoriteRequest.this.getApiKey(), list);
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
