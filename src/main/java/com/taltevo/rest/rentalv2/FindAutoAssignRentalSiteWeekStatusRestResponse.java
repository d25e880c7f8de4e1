/*
 * Puts one FindAutoAssignRentalSiteWeekStatusResponse inside the RestResponseBase envelope as its
 * response field, adding no other data.
 */
package com.taltevo.rest.rentalv2;

import com.taltevo.rest.RestResponseBase;

public class FindAutoAssignRentalSiteWeekStatusRestResponse extends RestResponseBase {
    private FindAutoAssignRentalSiteWeekStatusResponse response;

    public FindAutoAssignRentalSiteWeekStatusResponse getResponse() {
        return response;
    }

    public void setResponse(FindAutoAssignRentalSiteWeekStatusResponse response) {
        this.response = response;
    }
}
