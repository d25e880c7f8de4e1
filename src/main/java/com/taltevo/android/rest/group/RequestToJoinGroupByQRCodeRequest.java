/*
 * Builds the request for /group/requestToJoinGroupByQRCode from a RequestToJoinGroupCommand, with
 * the reply parsed as a StringRestResponse, without touching the group cache.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.group.RequestToJoinGroupCommand;

public class RequestToJoinGroupByQRCodeRequest extends RestRequestBase {

    public RequestToJoinGroupByQRCodeRequest(Context context, RequestToJoinGroupCommand command) {
        super(context, command);
        setApi("/group/requestToJoinGroupByQRCode");
        setResponseClazz(StringRestResponse.class);
    }
}
