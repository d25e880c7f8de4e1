/*
 * REST envelope wrapping GetFamilyStatisticCommandResponse, so clients read the due and owed
 * totals from its response field.
 */
package com.taltevo.rest.organization.pm;

import com.taltevo.rest.RestResponseBase;

public class GetFamilyStatisticRestResponse extends RestResponseBase {
    private GetFamilyStatisticCommandResponse response;

    public GetFamilyStatisticCommandResponse getResponse() {
        return response;
    }

    public void setResponse(GetFamilyStatisticCommandResponse response) {
        this.response = response;
    }
}
