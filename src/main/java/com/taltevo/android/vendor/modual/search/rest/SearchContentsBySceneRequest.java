/*
 * Points a search command at the searchContentsByScene API path and names
 * SearchContentsBySceneRestResponse as the type its reply is parsed into. Both search screens
 * build a new one for every request.
 */
package com.taltevo.android.vendor.modual.search.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.ui.user.SearchContentsBySceneCommand;
import com.taltevo.rest.ui.user.SearchContentsBySceneRestResponse;

public class SearchContentsBySceneRequest extends RestRequestBase {

    public SearchContentsBySceneRequest(Context context, SearchContentsBySceneCommand command) {
        super(context, command);
        setApi("/ui/user/searchContentsByScene");
        setResponseClazz(SearchContentsBySceneRestResponse.class);
    }
}
