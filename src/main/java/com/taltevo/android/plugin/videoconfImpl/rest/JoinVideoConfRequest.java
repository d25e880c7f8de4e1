/*
 * Joins a video conference by sending the given JoinVideoConfCommand to /conf/joinVideoConf, with
 * JoinVideoConfRestResponse named as the response class.
 */
package com.taltevo.android.plugin.videoconfImpl.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.videoconf.JoinVideoConfCommand;
import com.taltevo.rest.videoconf.JoinVideoConfRestResponse;

/**
 * 加入视频会议
 */
public class JoinVideoConfRequest extends RestRequestBase {

    public JoinVideoConfRequest(Context context, JoinVideoConfCommand cmd) {
        super(context, cmd);

        setApi("/conf/joinVideoConf");
        setResponseClazz(JoinVideoConfRestResponse.class);
    }
}
