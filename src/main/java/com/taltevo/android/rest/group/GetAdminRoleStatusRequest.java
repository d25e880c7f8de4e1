/*
 * Fetches a group's admin-role status from /group/getAdminRoleStatus as a GET request, with the
 * reply parsed as a LongRestResponse; no local state changes.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.LongRestResponse;
import com.taltevo.rest.group.GetAdminRoleStatusCommand;

public class GetAdminRoleStatusRequest extends RestRequestBase{
    public GetAdminRoleStatusRequest(Context context, GetAdminRoleStatusCommand cmd) {
        super(context, cmd);
        // GET
        setMethod(0);
        setApi("/group/getAdminRoleStatus");
        setResponseClazz(LongRestResponse.class);
    }
}
