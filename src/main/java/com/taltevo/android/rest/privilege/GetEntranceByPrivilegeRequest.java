/*
 * Configures a request that sends a GetEntranceByPrivilegeCommand to the
 * /ui/privilege/getEntranceByPrivilege API and registers
 * PrivilegeGetEntranceByPrivilegeRestResponse as its response type, with all further behaviour
 * left to RestRequestBase.
 */
package com.taltevo.android.rest.privilege;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.ui.privilege.GetEntranceByPrivilegeCommand;
import com.taltevo.rest.ui.privilege.PrivilegeGetEntranceByPrivilegeRestResponse;

public class GetEntranceByPrivilegeRequest extends RestRequestBase {

    public GetEntranceByPrivilegeRequest(Context context, GetEntranceByPrivilegeCommand request) {
        super(context, request);
        setApi("/ui/privilege/getEntranceByPrivilege");
        setResponseClazz(PrivilegeGetEntranceByPrivilegeRestResponse.class);
    }
}
