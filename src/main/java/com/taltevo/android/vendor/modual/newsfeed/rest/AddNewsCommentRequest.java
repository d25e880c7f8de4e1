/*
 * Sends a scene-based add-comment command for a news item, and its replies are read as
 * AddNewsCommentRestResponse.
 */
package com.taltevo.android.vendor.modual.newsfeed.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.news.AddNewsCommentRestResponse;
import com.taltevo.rest.ui.news.AddNewsCommentBySceneCommand;

public class AddNewsCommentRequest extends RestRequestBase {

    public AddNewsCommentRequest(Context context, AddNewsCommentBySceneCommand cmd) {
        super(context, cmd);
        setApi("/ui/news/addNewsCommentByScene");
        setResponseClazz(AddNewsCommentRestResponse.class);
    }
}
