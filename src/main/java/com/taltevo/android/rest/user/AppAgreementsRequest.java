/*
 * Asks the server for the app agreement address, which comes back as a plain string response that
 * getUrl reads.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.user.GetAppAgreementCommand;

/**
 * The address of the app's user agreement page.
 */
public class AppAgreementsRequest extends RestRequestBase {

    public AppAgreementsRequest(Context context, GetAppAgreementCommand cmd) {
        super(context, cmd);
        setApi("/user/getAppAgreement");
        setResponseClazz(StringRestResponse.class);
    }

    /**
     * Returns null while no response has been stored, for example before the request has
     * completed; otherwise it returns the string the server sent.
     */
    public String getUrl() {
        StringRestResponse response = (StringRestResponse) getRestResponse();
        return response == null ? null : response.getResponse();
    }
}
