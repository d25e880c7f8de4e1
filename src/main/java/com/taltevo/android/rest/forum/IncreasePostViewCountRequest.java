/*
 * Sends a view-count increment for a post to /forum/increasePostViewCount; it adds no background
 * result handling, so the response changes nothing in PostCache.
 */
package com.taltevo.android.rest.forum;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.forum.IncreasePostViewCountCommand;
import com.taltevo.rest.forum.IncreasePostViewCountRestResponse;

/**
 * 计数，忽略数据cache
 */
public class IncreasePostViewCountRequest extends RestRequestBase {
    public IncreasePostViewCountRequest(Context context, IncreasePostViewCountCommand command) {
        super(context, command);

        setApi("/forum/increasePostViewCount");
        setResponseClazz(IncreasePostViewCountRestResponse.class);
    }
}
