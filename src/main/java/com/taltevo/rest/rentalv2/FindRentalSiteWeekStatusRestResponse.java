/*
 * Puts one FindRentalSiteWeekStatusCommandResponse inside the RestResponseBase envelope as its
 * response field, adding no other data.
 */
package com.taltevo.rest.rentalv2;

import com.taltevo.rest.RestResponseBase;

public class FindRentalSiteWeekStatusRestResponse extends RestResponseBase {
    private FindRentalSiteWeekStatusCommandResponse response;

    public FindRentalSiteWeekStatusCommandResponse getResponse() {
        return response;
    }

    public void setResponse(FindRentalSiteWeekStatusCommandResponse response) {
        this.response = response;
    }
}
