/*
 * Requests a news item's content by passing the command to the base request, setting the content
 * endpoint and reading replies as GetNewsContentRestResponse.
 */
package com.taltevo.android.vendor.modual.newsfeed.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.news.GetNewsContentCommand;
import com.taltevo.rest.news.GetNewsContentRestResponse;

public class GetNewsContentRequest extends RestRequestBase {

    public GetNewsContentRequest(Context context, GetNewsContentCommand request) {
        super(context, request);
        setApi("/news/getNewsContent");
        setResponseClazz(GetNewsContentRestResponse.class);
    }
}
