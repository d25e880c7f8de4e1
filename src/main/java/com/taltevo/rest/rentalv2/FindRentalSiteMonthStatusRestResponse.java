/*
 * Puts one FindRentalSiteMonthStatusCommandResponse inside the RestResponseBase envelope as its
 * response field, adding no other data.
 */
package com.taltevo.rest.rentalv2;

import com.taltevo.rest.RestResponseBase;

public class FindRentalSiteMonthStatusRestResponse extends RestResponseBase {
    private FindRentalSiteMonthStatusCommandResponse response;

    public FindRentalSiteMonthStatusCommandResponse getResponse() {
        return response;
    }

    public void setResponse(FindRentalSiteMonthStatusCommandResponse response) {
        this.response = response;
    }
}
