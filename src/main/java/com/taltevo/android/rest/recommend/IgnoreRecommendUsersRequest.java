/*
 * Sends an IgnoreRecommendCommand to the /recommend/ignoreRecommend API; unlike the other
 * recommend request, no response class is registered here.
 */
package com.taltevo.android.rest.recommend;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.recommend.IgnoreRecommendCommand;

public class IgnoreRecommendUsersRequest extends RestRequestBase {

    /**
     * 忽略推荐用户
     *
     * @param context   上下文
     * @param request   请求
     */
    public IgnoreRecommendUsersRequest(Context context, IgnoreRecommendCommand request) {
        super(context, request);
        setApi("/recommend/ignoreRecommend");
    }

    /**
     * Defers entirely to the base hook, so ignoring users does not touch RecommendCache.
     */
    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
    }
}
