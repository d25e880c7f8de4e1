/*
 * Sends a scene-based official privilege check command to its endpoint and decodes the reply as
 * the privilege check response. All result handling is left to the base request.
 */
package com.taltevo.android.rest.org;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.organization.CheckOfficalPrivilegeBySceneCommand;
import com.taltevo.rest.organization.CheckOfficalPrivilegeBySceneRestResponse;

public class CheckOfficalPrivilegeBySceneRequest extends RestRequestBase {

	public CheckOfficalPrivilegeBySceneRequest(Context context, CheckOfficalPrivilegeBySceneCommand command) {
	    super(context, command);

        setApi("/org/checkOfficalPrivilegeByScene");
        setResponseClazz(CheckOfficalPrivilegeBySceneRestResponse.class);
    }
	
}
