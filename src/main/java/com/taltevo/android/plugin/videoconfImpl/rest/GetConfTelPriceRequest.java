/*
 * Asks for the conference phone price; it is built from a Context alone, with no command, and
 * calls /conf/getConfTelPrice expecting a StringRestResponse.
 */
package com.taltevo.android.plugin.videoconfImpl.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;

/**
 * 获取会议电话价格
 */
public class GetConfTelPriceRequest extends RestRequestBase {

    public GetConfTelPriceRequest(Context context) {
        super(context);
        setApi("/conf/getConfTelPrice");
        setResponseClazz(StringRestResponse.class);
    }
}
