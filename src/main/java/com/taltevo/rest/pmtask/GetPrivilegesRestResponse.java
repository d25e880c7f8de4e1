/*
 * Wraps a GetPrivilegesResponse in the shared RestResponseBase envelope, so callers read the
 * privilege list through getResponse.
 */
package com.taltevo.rest.pmtask;

import com.taltevo.rest.RestResponseBase;

public class GetPrivilegesRestResponse extends RestResponseBase {
    private GetPrivilegesResponse response;

    public GetPrivilegesResponse getResponse() {
        return response;
    }

    public void setResponse(GetPrivilegesResponse response) {
        this.response = response;
    }
}
