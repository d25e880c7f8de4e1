/*
 * Reads a group from /group/get as a GET request, with the reply parsed as a GetRestResponse;
 * nothing is written to any cache.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.group.GetGroupCommand;
import com.taltevo.rest.group.GetRestResponse;

public class GetRequest extends RestRequestBase{
    public GetRequest(Context context, GetGroupCommand cmd) {
        super(context, cmd);
        setApi("/group/get");
        // GET
        setMethod(0);
        setResponseClazz(GetRestResponse.class);
    }
}
