/*
 * Sends a scene-based like-flag command for a news item to its endpoint. No response class is set
 * here, unlike the list and read requests.
 */
package com.taltevo.android.vendor.modual.newsfeed.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.ui.news.SetNewsLikeFlagBySceneCommand;

public class LikeNewsRequest extends RestRequestBase {

    public LikeNewsRequest(Context context, SetNewsLikeFlagBySceneCommand cmd) {
        super(context, cmd);
        setApi("/ui/news/setNewsLikeFlagByScene");
    }
}
