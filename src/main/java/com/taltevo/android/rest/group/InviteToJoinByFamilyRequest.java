/*
 * Posts an InviteToJoinGroupByFamilyCommand to /group/inviteToJoinByFamily. The reply is parsed as
 * the same InviteToJoinRestResponse type that InviteToJoinRequest uses.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.group.InviteToJoinGroupByFamilyCommand;
import com.taltevo.rest.group.InviteToJoinRestResponse;

public class InviteToJoinByFamilyRequest extends RestRequestBase{
    public InviteToJoinByFamilyRequest(Context context, InviteToJoinGroupByFamilyCommand cmd) {
        super(context, cmd);
        setApi("/group/inviteToJoinByFamily");
        setResponseClazz(InviteToJoinRestResponse.class);
    }
}
