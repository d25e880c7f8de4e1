/*
 * Builds the request for /group/revokeAdminRole from a RevokeAdminRoleCommand, with the reply
 * parsed as a StringRestResponse.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.group.RevokeAdminRoleCommand;

public class RevokeAdminRoleRequest extends RestRequestBase {

    public RevokeAdminRoleRequest(Context context, RevokeAdminRoleCommand command) {
        super(context, command);
        setApi("/group/revokeAdminRole");
        setResponseClazz(StringRestResponse.class);
    }
}
