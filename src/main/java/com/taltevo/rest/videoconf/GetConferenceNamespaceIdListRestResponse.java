/*
 * Extends RestResponseBase with a list of GetNamespaceListResponse entries; the setter stores the
 * list reference as given and the getter returns that same list.
 */
package com.taltevo.rest.videoconf;

import com.taltevo.rest.RestResponseBase;

import java.util.List;

public class GetConferenceNamespaceIdListRestResponse extends RestResponseBase {

    private List<GetNamespaceListResponse> response;

    public List<GetNamespaceListResponse> getResponse() {
        return response;
    }

    public void setResponse(List<GetNamespaceListResponse> response) {
        this.response = response;
    }
}
