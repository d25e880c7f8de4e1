/*
 * REST envelope returning, in its response field, the OrganizationOrderDTO built when a bill order
 * is created.
 */
package com.taltevo.rest.organization.pm;

import com.taltevo.rest.RestResponseBase;

public class CreatePmBillOrderRestResponse extends RestResponseBase {
    private OrganizationOrderDTO response;

    public OrganizationOrderDTO getResponse() {
        return response;
    }

    public void setResponse(OrganizationOrderDTO response) {
        this.response = response;
    }
}
