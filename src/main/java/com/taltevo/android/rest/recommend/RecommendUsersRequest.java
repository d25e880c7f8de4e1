/*
 * Fetches recommended users from /recommend/recommendUsers without a command body and, after the
 * base hook has run, refreshes RecommendCache with the returned list. The refresh runs in an async
 * task created from the request's context: it first deletes the cached entries of type 1, then
 * adds the users wrapped as RecommendItem objects.
 */
package com.taltevo.android.rest.recommend;

import android.content.Context;

import com.taltevo.android.cache.RecommendCache;
import com.taltevo.android.modual.recommend.RecommendItem;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.recommend.RecommendUserInfo;
import com.taltevo.rest.recommend.RecommendUserResponse;
import com.taltevo.rest.recommend.RecommendUsersRestResponse;

import java.util.List;

public class RecommendUsersRequest extends RestRequestBase {

    /**
     * 推荐用户
     *
     * @param context   上下文
     */
    public RecommendUsersRequest(Context context) {
        // Uses the context-only constructor because this call carries no command.
        super(context);
        setApi("/recommend/recommendUsers");
        setResponseClazz(RecommendUsersRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        // Base handling of the reply runs before any cache work starts.
        super.onBackgroundResult();

        RecommendUsersRestResponse restResponse = (RecommendUsersRestResponse)getRestResponse();
        RecommendUserResponse response = restResponse.getResponse();
        // A null body or an empty user list returns here, before the delete. For example, a reply
        // with users.size() == 0 leaves the existing cached recommendations in place instead of
        // clearing them.
        if (response == null) {
            return;
        }

        List<RecommendUserInfo> users = response.getUsers();
        if (users == null || users.size() == 0) {
            return;
        }

        // Copied into a final local so the anonymous task can capture it.
        final List<RecommendUserInfo> finalUsers = users;
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
            @Override
            protected Object doInBackground(Object weakRefInstance, Object... params) {
                // replace cached items of type 1 with the fresh user recommendations
                RecommendCache.deleteByType(RecommendUsersRequest.this.getContext(), 1);
                RecommendCache.addItems(RecommendUsersRequest.this.getContext(), RecommendItem.wrap(finalUsers));
                return null;
            }
        });
    }
}
