/*
 * Extends RestResponseBase with a ConfAccountOrderDTO payload, the same payload type
 * CreateConfAccountOrderOnlineRestResponse uses.
 */
package com.taltevo.rest.videoconf;

import com.taltevo.rest.RestResponseBase;

public class UpdateConfAccountPeriodRestResponse extends RestResponseBase {

    private ConfAccountOrderDTO response;

    public ConfAccountOrderDTO getResponse() {
        return response;
    }

    public void setResponse(ConfAccountOrderDTO response) {
        this.response = response;
    }
}
