/*
 * Sends the recommended-user requests: it fetches the list, and it ignores one, several or all
 * recommended users. Ignoring first removes the entries from the local RecommendCache and then
 * sends an IgnoreRecommendCommand built from the removed items. Each request is tagged with an id
 * and set to call back into this object. Its RestCallback methods forward the results to
 * onComplete and onError. The built request is handed to call for dispatch.
 */
package com.taltevo.android.modual.recommend;

import android.app.Activity;

import com.taltevo.android.cache.RecommendCache;
import com.taltevo.android.rest.recommend.IgnoreRecommendUsersRequest;
import com.taltevo.android.rest.recommend.RecommendUsersRequest;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.recommend.IgnoreRecommendCommand;

import java.util.ArrayList;
import java.util.List;

public abstract class RecommendHandler extends RequestHandler implements RestCallback {

    /**
     * Request ids let the shared callbacks tell which request finished; only the ignore-all id is
     * public, so subclasses can check for it.
     */
    private static final int REST_GET_RECOMMEND_USERS = 1;
    private static final int REST_IGNORE_USERS = 2;
    public static final int REST_IGNORE_ALL_USERS = 3;

    private Activity context;

    public RecommendHandler(Activity context) {
        super(context);
        this.context = context;
    }

    public void ignoreUser(RecommendItem u) {
        // A null item sends nothing; otherwise the item is wrapped in a one-element list and sent
        // through ignoreUsers.
        if (u == null) {
            return;
        }

        List<RecommendItem> list = new ArrayList<>();
        list.add(u);
        ignoreUsers(list);
    }

    public void ignoreUsers(List<RecommendItem> list) {
        //本地清除推荐用户
        RecommendCache.deleteItems(context, list);
        //发起网络请求
        IgnoreRecommendCommand cmd = new IgnoreRecommendCommand();
        // wrapIgnores returns null for an empty list, so the command can carry null items.
        cmd.setRecommendItems(RecommendItem.wrapIgnores(list, RecommendType.USERS));
        IgnoreRecommendUsersRequest request = new IgnoreRecommendUsersRequest(context, cmd);
        request.setId(REST_IGNORE_USERS);
        request.setRestCallback(this);
        call(request.call());
    }

    public void ignoreAllUsers() {
        //本地清除所有的推荐用户
        List<RecommendItem> list = RecommendCache.getByType(context, RecommendType.USERS);
        RecommendCache.deleteByType(context, RecommendType.USERS);
        //发起网络请求
        IgnoreRecommendCommand cmd = new IgnoreRecommendCommand();
        cmd.setRecommendItems(RecommendItem.wrapIgnores(list, RecommendType.USERS));
        IgnoreRecommendUsersRequest request = new IgnoreRecommendUsersRequest(context, cmd);
        request.setId(REST_IGNORE_ALL_USERS);
        request.setRestCallback(this);
        call(request.call());
    }

    public void getRecommendUsers() {
        RecommendUsersRequest request = new RecommendUsersRequest(context);
        request.setId(REST_GET_RECOMMEND_USERS);
        request.setRestCallback(this);
        call(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        onComplete(request, response);
        // Completion is always reported as handled, while errors report whatever onError returns.
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String msg) {
        return onError(request, errorCode, msg);
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }
}
