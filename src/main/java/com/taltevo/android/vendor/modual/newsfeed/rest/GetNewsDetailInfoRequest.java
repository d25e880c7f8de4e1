/*
 * Requests detail information for a news item. The command goes to the base request, the detail
 * endpoint is set, and replies are read as GetNewsDetailInfoRestResponse.
 */
package com.taltevo.android.vendor.modual.newsfeed.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.news.GetNewsDetailInfoCommand;
import com.taltevo.rest.news.GetNewsDetailInfoRestResponse;

public class GetNewsDetailInfoRequest extends RestRequestBase {

    public GetNewsDetailInfoRequest(Context context, GetNewsDetailInfoCommand request) {
        super(context, request);
        setApi("/news/getNewsDetailInfo");
        setResponseClazz(GetNewsDetailInfoRestResponse.class);
    }
}
