/*
 * Extends RestResponseBase with one VerifyPurchaseAuthorityResponse payload, which stays null
 * until setResponse stores it.
 */
package com.taltevo.rest.videoconf;

import com.taltevo.rest.RestResponseBase;

public class VerifyPurchaseAuthorityRestResponse extends RestResponseBase {

    private VerifyPurchaseAuthorityResponse response;

    public VerifyPurchaseAuthorityResponse getResponse() {
        return response;
    }

    public void setResponse(VerifyPurchaseAuthorityResponse response) {
        this.response = response;
    }
}
