/*
 * Wraps a ListTaskPostsResponse as the payload on top of RestResponseBase; its shape matches the
 * other two task-list REST responses.
 */
package com.taltevo.rest.ui.organization;

import com.taltevo.rest.RestResponseBase;

public class OrgListGrabTaskTopicsRestResponse extends RestResponseBase {
    private ListTaskPostsResponse response;

    public ListTaskPostsResponse getResponse() {
        return response;
    }

    public void setResponse(ListTaskPostsResponse response) {
        this.response = response;
    }
}
