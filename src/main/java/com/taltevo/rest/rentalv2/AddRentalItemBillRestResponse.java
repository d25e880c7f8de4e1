/*
 * Extends RestResponseBase with one AddRentalBillItemCommandResponse as payload, so the order and
 * signature values travel inside the common envelope.
 */
package com.taltevo.rest.rentalv2;

import com.taltevo.rest.RestResponseBase;

public class AddRentalItemBillRestResponse extends RestResponseBase {
    private AddRentalBillItemCommandResponse response;

    public AddRentalBillItemCommandResponse getResponse() {
        return response;
    }

    public void setResponse(AddRentalBillItemCommandResponse response) {
        this.response = response;
    }
}
