/*
 * REST envelope whose response is a ListFamilyBillsAndPaysByFamilyIdCommandResponse, so the bill
 * list and the telephone fields arrive together.
 */
package com.taltevo.rest.organization.pm;

import com.taltevo.rest.RestResponseBase;

public class ListFamilyBillsAndPaysByFamilyIdRestResponse extends RestResponseBase {
    private ListFamilyBillsAndPaysByFamilyIdCommandResponse response;

    public ListFamilyBillsAndPaysByFamilyIdCommandResponse getResponse() {
        return response;
    }

    public void setResponse(ListFamilyBillsAndPaysByFamilyIdCommandResponse response) {
        this.response = response;
    }
}
