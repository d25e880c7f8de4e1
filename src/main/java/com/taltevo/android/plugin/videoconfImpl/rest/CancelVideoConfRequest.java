/*
 * Cancels a reserved conference by sending the given CancelVideoConfCommand to
 * /conf/cancelVideoConf and expecting a plain RestResponseBase back; of the requests here, it is
 * the only one that calls setSignature(true).
 */
package com.taltevo.android.plugin.videoconfImpl.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.videoconf.CancelVideoConfCommand;

/**
 * 取消预约会议
 */
public class CancelVideoConfRequest extends RestRequestBase {

    public CancelVideoConfRequest(Context context, CancelVideoConfCommand cmd) {
        super(context, cmd);

        setApi("/conf/cancelVideoConf");
        setResponseClazz(RestResponseBase.class);
        setSignature(true);
    }
}
