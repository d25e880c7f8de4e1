/*
 * Posts an ApproveAdminRoleCommand to /group/approveAdminRole and expects a StringRestResponse;
 * only the endpoint and response type are configured, with no cache follow-up.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.group.ApproveAdminRoleCommand;

public class ApproveAdminRoleRequest extends RestRequestBase{
    public ApproveAdminRoleRequest(Context context, ApproveAdminRoleCommand cmd) {
        super(context, cmd);
        setApi("/group/approveAdminRole");
        setResponseClazz(StringRestResponse.class);
    }
}
