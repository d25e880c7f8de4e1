/*
 * Carries a list of NamespaceInfoDTO entries as the response payload on top of RestResponseBase.
 */
package com.taltevo.rest.namespace.admin;

import com.taltevo.rest.RestResponseBase;

import java.util.List;

public class NamespaceListNamespaceRestResponse extends RestResponseBase{
    /**
     * Stays null until setResponse is called, so callers must tell a missing list from an empty
     * one.
     */
    private List<NamespaceInfoDTO> response;

    public List<NamespaceInfoDTO> getResponse() {
        return response;
    }

    public void setResponse(List<NamespaceInfoDTO> response) {
        this.response = response;
    }
}
