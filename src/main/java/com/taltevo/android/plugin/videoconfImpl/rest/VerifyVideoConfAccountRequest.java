/*
 * Builds the request that checks a video-conference account. It is bound to the
 * /conf/verifyVideoConfAccount path, and replies are read as VerifyVideoConfAccountRestResponse.
 * It also carries an int tag that the caller can set and read back.
 */
package com.taltevo.android.plugin.videoconfImpl.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.videoconf.VerifyVideoConfAccountCommand;
import com.taltevo.rest.videoconf.VerifyVideoConfAccountRestResponse;

/**
 * 检查视频会议账号
 *
 */
public class VerifyVideoConfAccountRequest extends RestRequestBase {
    /**
     * Holds 0 until setRequestType is called. Being private, it is touched only by the two
     * accessors below.
     */
    private int requestType;

    public VerifyVideoConfAccountRequest(Context context, VerifyVideoConfAccountCommand command) {
        super(context, command);
        setApi("/conf/verifyVideoConfAccount");
        setResponseClazz(VerifyVideoConfAccountRestResponse.class);
    }

    public int getRequestType() {
        int requestType = this.requestType;
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }
}
