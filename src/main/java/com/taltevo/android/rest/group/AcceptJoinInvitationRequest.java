/*
 * Posts an AcceptJoinGroupInvitation command to /group/acceptJoinInvitation, with the reply parsed
 * as a StringRestResponse; no local cache is updated afterward.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.group.AcceptJoinGroupInvitation;

public class AcceptJoinInvitationRequest extends RestRequestBase {

    public AcceptJoinInvitationRequest(Context context, AcceptJoinGroupInvitation cmd) {
        super(context, cmd);
        setApi("/group/acceptJoinInvitation");
        setResponseClazz(StringRestResponse.class);
    }
}
