/*
 * Posts an ApproveJoinGroupRequestCommand to /group/approveJoinRequest, with the reply parsed as a
 * StringRestResponse; the local group cache is left unchanged.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.group.ApproveJoinGroupRequestCommand;

public class ApproveJoinRequest extends RestRequestBase{
    public ApproveJoinRequest(Context context, ApproveJoinGroupRequestCommand cmd) {
        super(context, cmd);
        setApi("/group/approveJoinRequest");
        setResponseClazz(StringRestResponse.class);
    }
}
