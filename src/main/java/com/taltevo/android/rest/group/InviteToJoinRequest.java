/*
 * Posts an InviteToJoinGroupCommand to /group/inviteToJoin, with the reply parsed as an
 * InviteToJoinRestResponse; no cache is updated.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.group.InviteToJoinGroupCommand;
import com.taltevo.rest.group.InviteToJoinRestResponse;

public class InviteToJoinRequest extends RestRequestBase{
    public InviteToJoinRequest(Context context, InviteToJoinGroupCommand cmd) {
        super(context, cmd);
        setApi("/group/inviteToJoin");
        setResponseClazz(InviteToJoinRestResponse.class);
    }
}
