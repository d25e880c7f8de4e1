/*
 * Reserves a conference by sending the given ReserveVideoConfCommand to /conf/reserveVideoConf,
 * with StringRestResponse named as the response class.
 */
package com.taltevo.android.plugin.videoconfImpl.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.videoconf.ReserveVideoConfCommand;

/**
 * 预约会议
 */
public class ReserveVideoConfRequest extends RestRequestBase {

    public ReserveVideoConfRequest(Context context, ReserveVideoConfCommand cmd) {
        super(context, cmd);

        setApi("/conf/reserveVideoConf");
        setResponseClazz(StringRestResponse.class);
    }
}
