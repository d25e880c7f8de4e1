/*
 * Wraps a FindRentalBillsCommandResponse in the RestResponseBase envelope, the same payload type
 * used for paged bill lists.
 */
package com.taltevo.rest.rentalv2;

import com.taltevo.rest.RestResponseBase;

public class FindUserRentalBillsRestResponse extends RestResponseBase {
    private FindRentalBillsCommandResponse response;

    public FindRentalBillsCommandResponse getResponse() {
        return response;
    }

    public void setResponse(FindRentalBillsCommandResponse response) {
        this.response = response;
    }
}
