/*
 * Carries a single NamespaceInfoDTO as the response payload, added on top of the shared fields
 * inherited from RestResponseBase.
 */
package com.taltevo.rest.namespace.admin;

import com.taltevo.rest.RestResponseBase;

public class NamespaceUpdateNamespaceRestResponse extends RestResponseBase {
    private NamespaceInfoDTO response;

    public NamespaceInfoDTO getResponse() {
        return response;
    }

    public void setResponse(NamespaceInfoDTO response) {
        this.response = response;
    }
}
