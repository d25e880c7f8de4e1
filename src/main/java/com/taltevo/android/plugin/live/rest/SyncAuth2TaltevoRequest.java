/*
 * Builds a REST request that passes a RequestVideoPermissionCommand to the base constructor for
 * /user/requestVideoPermission, and has the reply parsed as RequestVideoPermissionRestResponse.
 */
package com.taltevo.android.plugin.live.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.ui.user.RequestVideoPermissionCommand;
import com.taltevo.rest.user.RequestVideoPermissionRestResponse;

public class SyncAuth2TaltevoRequest extends RestRequestBase {

    public SyncAuth2TaltevoRequest(Context context, RequestVideoPermissionCommand cmd) {
        super(context, cmd);
        setApi("/user/requestVideoPermission");
        setResponseClazz(RequestVideoPermissionRestResponse.class);
    }

}
