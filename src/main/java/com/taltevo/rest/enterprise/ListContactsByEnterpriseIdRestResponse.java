/*
 * Puts one ListContactsByEnterpriseIdCommandResponse, contacts plus anchor, as the payload on top
 * of the fields RestResponseBase supplies.
 */
package com.taltevo.rest.enterprise;

import com.taltevo.rest.RestResponseBase;

public class ListContactsByEnterpriseIdRestResponse extends RestResponseBase {
    private ListContactsByEnterpriseIdCommandResponse response;

    public ListContactsByEnterpriseIdCommandResponse getResponse() {
        return response;
    }

    public void setResponse(ListContactsByEnterpriseIdCommandResponse response) {
        this.response = response;
    }
}
