/*
 * Builds a request to the user OAuth2 authorize endpoint from an authorization command. It expects
 * a StringRestResponse and adds no result handling beyond what RestRequestBase does.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.oauth2.AuthorizationCommand;

/**
 * OAuth2认证接口，通过此接口为第三方授权，获取通行码（AuthCode）
 */

public class OAuth2AuthroizeRequest extends RestRequestBase {

    public OAuth2AuthroizeRequest(Context context, AuthorizationCommand command){
        super(context, command);
        setApi("/user/oauth2Authorize");
        setResponseClazz(StringRestResponse.class);
    }
}
