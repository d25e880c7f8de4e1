/*
 * REST envelope carrying a single PmBillsDTO, which holds the bill and its payment list.
 */
package com.taltevo.rest.organization.pm;

import com.taltevo.rest.RestResponseBase;

public class FindFamilyBillAndPaysByFamilyIdAndTimeRestResponse extends RestResponseBase {
    private PmBillsDTO response;

    public PmBillsDTO getResponse() {
        return response;
    }

    public void setResponse(PmBillsDTO response) {
        this.response = response;
    }
}
