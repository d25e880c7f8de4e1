/*
 * Builds the request for /group/revokeMember from a RevokeGroupMemberCommand, with the reply
 * parsed as a StringRestResponse.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.group.RevokeGroupMemberCommand;

public class RevokeMemberRequest extends RestRequestBase {

    public RevokeMemberRequest(Context context, RevokeGroupMemberCommand command) {
        super(context, command);
        setApi("/group/revokeMember");
        setResponseClazz(StringRestResponse.class);
    }
}
