/*
 * Request for /wifi/verifyWifi; sending comes from the base class, and replies are parsed as
 * VerifyWifiRestResponse.
 */
package com.taltevo.android.plugin.wifi.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.wifi.VerifyWifiCommand;
import com.taltevo.rest.wifi.VerifyWifiRestResponse;

public class VerifyWifiRequest extends RestRequestBase {

    public VerifyWifiRequest(Context context, VerifyWifiCommand command) {
        super(context, command);
        setApi("/wifi/verifyWifi");
        setResponseClazz(VerifyWifiRestResponse.class);
    }
}
