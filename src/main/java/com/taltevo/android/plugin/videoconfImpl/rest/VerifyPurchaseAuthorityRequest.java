/*
 * Builds the request that asks the server whether buying video conferencing is allowed. It is
 * bound to the /conf/verifyPurchaseAuthority path, and replies are read as
 * VerifyPurchaseAuthorityRestResponse. It also carries an int tag that the caller can set and read
 * back.
 */
package com.taltevo.android.plugin.videoconfImpl.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.videoconf.VerifyPurchaseAuthorityCommand;
import com.taltevo.rest.videoconf.VerifyPurchaseAuthorityRestResponse;

/**
 * 校验服务器是否允许购买视频会议
 */
public class VerifyPurchaseAuthorityRequest extends RestRequestBase {
    /**
     * Holds 0 until setRequestType is called. Being private, it is touched only by the two
     * accessors below.
     */
    private int requestType;

    public VerifyPurchaseAuthorityRequest(Context context, VerifyPurchaseAuthorityCommand command) {
        super(context, command);
        setApi("/conf/verifyPurchaseAuthority");
        setResponseClazz(VerifyPurchaseAuthorityRestResponse.class);
    }

    public int getRequestType() {
        int requestType = this.requestType;
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }
}
