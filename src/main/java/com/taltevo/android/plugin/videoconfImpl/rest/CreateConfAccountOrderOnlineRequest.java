/*
 * Creates an order for a conference account by sending the given
 * CreateConfAccountOrderOnlineCommand to /conf/createConfAccountOrderOnline, with
 * CreateConfAccountOrderOnlineRestResponse named as the class the reply is read into.
 */
package com.taltevo.android.plugin.videoconfImpl.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.videoconf.CreateConfAccountOrderOnlineCommand;
import com.taltevo.rest.videoconf.CreateConfAccountOrderOnlineRestResponse;

/**
 * 创建会议账号订单
 */
public class CreateConfAccountOrderOnlineRequest extends RestRequestBase {

    public CreateConfAccountOrderOnlineRequest(Context context, CreateConfAccountOrderOnlineCommand cmd) {
        super(context, cmd);

        setApi("/conf/createConfAccountOrderOnline");
        setResponseClazz(CreateConfAccountOrderOnlineRestResponse.class);
    }
}
