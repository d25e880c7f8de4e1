/*
 * Posts an InviteToBeAdminCommand to /group/inviteToBeAdmin, expecting a StringRestResponse; only
 * the endpoint and the response type are configured.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.group.InviteToBeAdminCommand;

public class InviteToBeAdminRequest extends RestRequestBase{
    public InviteToBeAdminRequest(Context context, InviteToBeAdminCommand cmd) {
        super(context, cmd);
        setApi("/group/inviteToBeAdmin");
        setResponseClazz(StringRestResponse.class);
    }
}
