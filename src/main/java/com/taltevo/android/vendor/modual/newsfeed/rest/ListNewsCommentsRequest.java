/*
 * Lists the comments on a news item by passing the command to the base request, setting the list
 * endpoint and reading replies as ListNewsCommentRestResponse.
 */
package com.taltevo.android.vendor.modual.newsfeed.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.news.ListNewsCommentCommand;
import com.taltevo.rest.news.ListNewsCommentRestResponse;

public class ListNewsCommentsRequest extends RestRequestBase {

    public ListNewsCommentsRequest(Context context, ListNewsCommentCommand request) {
        super(context, request);
        setApi("/news/listNewsComment");
        setResponseClazz(ListNewsCommentRestResponse.class);
    }
}
