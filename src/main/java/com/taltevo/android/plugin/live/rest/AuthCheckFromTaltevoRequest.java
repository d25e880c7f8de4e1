/*
 * Builds a REST request for /user/getVideoPermission and tells the base class to parse the reply
 * as GetVideoPermissionRestResponse.
 */
package com.taltevo.android.plugin.live.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.GetVideoPermissionRestResponse;

public class AuthCheckFromTaltevoRequest extends RestRequestBase {

    public AuthCheckFromTaltevoRequest(Context context) {
        super(context);
        setApi("/user/getVideoPermission");
        setResponseClazz(GetVideoPermissionRestResponse.class);
    }

}
