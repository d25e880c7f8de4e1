/*
 * Extends RestResponseBase with a single VerifyWifiDTO payload, null until setResponse is called.
 */
package com.taltevo.rest.wifi;

import com.taltevo.rest.RestResponseBase;

public class VerifyWifiRestResponse extends RestResponseBase {
    private VerifyWifiDTO response;

    public VerifyWifiDTO getResponse() {
        return response;
    }

    public void setResponse(VerifyWifiDTO response) {
        this.response = response;
    }
}
