/*
 * Builds the REST request for the /version/getVersionUrls endpoint from a VersionRequestCommand,
 * and has the response read as a GetVersionUrlsRestResponse.
 */
package com.taltevo.android.rest.version;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.version.GetVersionUrlsRestResponse;
import com.taltevo.rest.version.VersionRequestCommand;

/**
 * 获取版本链接
 */
public class GetVersionUrlsRequest extends RestRequestBase {

    public GetVersionUrlsRequest(Context context, VersionRequestCommand request) {
        super(context, request);
        setApi("/version/getVersionUrls");
        setResponseClazz(GetVersionUrlsRestResponse.class);
    }
}
