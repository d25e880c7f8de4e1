/*
 * Starts a video conference by sending the given StartVideoConfCommand to /conf/startVideoConf,
 * with StartVideoConfRestResponse named as the response class.
 */
package com.taltevo.android.plugin.videoconfImpl.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.videoconf.StartVideoConfCommand;
import com.taltevo.rest.videoconf.StartVideoConfRestResponse;

/**
 * 开始视频会议
 */
public class StartVideoConfRequest extends RestRequestBase {

    public StartVideoConfRequest(Context context, StartVideoConfCommand cmd) {
        super(context, cmd);

        setApi("/conf/startVideoConf");
        setResponseClazz(StartVideoConfRestResponse.class);
    }
}
