/*
 * Builds the request that updates a video-conference account's period. The caller's command goes
 * to the base request, which is aimed at the /conf/updateConfAccountPeriod path, and replies are
 * read as UpdateConfAccountPeriodRestResponse.
 */
package com.taltevo.android.plugin.videoconfImpl.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.videoconf.UpdateConfAccountPeriodCommand;
import com.taltevo.rest.videoconf.UpdateConfAccountPeriodRestResponse;

/**
 * 更新视频会议账号周期
 *
 */
public class UpdateConfAccountPeriodRequest extends RestRequestBase {

    public UpdateConfAccountPeriodRequest(Context context, UpdateConfAccountPeriodCommand command) {
        super(context, command);
        setApi("/conf/updateConfAccountPeriod");
        setResponseClazz(UpdateConfAccountPeriodRestResponse.class);
    }
}
