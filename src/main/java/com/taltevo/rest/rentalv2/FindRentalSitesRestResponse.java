/*
 * Wraps a FindRentalSitesCommandResponse in the RestResponseBase envelope as its only added field.
 */
package com.taltevo.rest.rentalv2;

import com.taltevo.rest.RestResponseBase;

public class FindRentalSitesRestResponse extends RestResponseBase {
    private FindRentalSitesCommandResponse response;

    public FindRentalSitesCommandResponse getResponse() {
        return response;
    }

    public void setResponse(FindRentalSitesCommandResponse response) {
        this.response = response;
    }
}
