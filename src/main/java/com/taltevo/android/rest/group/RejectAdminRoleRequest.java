/*
 * Builds the request for /group/rejectAdminRole from a RejectAdminRoleCommand, with the reply
 * parsed as a StringRestResponse.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.group.RejectAdminRoleCommand;

public class RejectAdminRoleRequest extends RestRequestBase {

    public RejectAdminRoleRequest(Context context, RejectAdminRoleCommand command) {
        super(context, command);
        setApi("/group/rejectAdminRole");
        setResponseClazz(StringRestResponse.class);
    }
}
