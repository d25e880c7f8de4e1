/*
 * Builds the request for /group/rejectJoinInvitation from a RejectJoinGroupInvitation object, with
 * the reply parsed as a StringRestResponse.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.group.RejectJoinGroupInvitation;

public class RejectJoinInvitationRequest extends RestRequestBase {

    public RejectJoinInvitationRequest(Context context, RejectJoinGroupInvitation command) {
        super(context, command);
        setApi("/group/rejectJoinInvitation");
        setResponseClazz(StringRestResponse.class);
    }
}
