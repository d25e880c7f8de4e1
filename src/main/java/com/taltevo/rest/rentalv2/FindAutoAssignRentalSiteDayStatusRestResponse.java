/*
 * Puts one FindAutoAssignRentalSiteDayStatusResponse inside the RestResponseBase envelope as its
 * response field, adding no other data.
 */
package com.taltevo.rest.rentalv2;

import com.taltevo.rest.RestResponseBase;

public class FindAutoAssignRentalSiteDayStatusRestResponse extends RestResponseBase {
    private FindAutoAssignRentalSiteDayStatusResponse response;

    public FindAutoAssignRentalSiteDayStatusResponse getResponse() {
        return response;
    }

    public void setResponse(FindAutoAssignRentalSiteDayStatusResponse response) {
        this.response = response;
    }
}
