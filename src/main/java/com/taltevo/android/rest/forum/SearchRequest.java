/*
 * Configures a request for the scene-based forum search endpoint and the response class to parse,
 * leaving all result handling to the inherited RestRequestBase behaviour.
 */
package com.taltevo.android.rest.forum;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.ui.forum.ForumSearchBySceneRestResponse;
import com.taltevo.rest.ui.forum.SearchTopicBySceneCommand;

public class SearchRequest extends RestRequestBase {
    public SearchRequest(Context context, SearchTopicBySceneCommand command) {
        super(context, command);
        setApi("/ui/forum/searchByScene");
        setResponseClazz(ForumSearchBySceneRestResponse.class);
    }
}
