/*
 * REST envelope wrapping ListParkingCardRequestResponse, so a page of requests and its next anchor
 * arrive together in response.
 */
package com.taltevo.rest.parking;

import com.taltevo.rest.RestResponseBase;

public class ListParkingCardRequestsRestResponse extends RestResponseBase {
    private ListParkingCardRequestResponse response;

    public ListParkingCardRequestResponse getResponse() {
        return response;
    }

    public void setResponse(ListParkingCardRequestResponse response) {
        this.response = response;
    }
}
