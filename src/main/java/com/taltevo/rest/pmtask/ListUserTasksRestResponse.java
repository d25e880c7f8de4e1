/*
 * Wraps a ListUserTasksResponse page in the shared RestResponseBase envelope, exposed through the
 * response field.
 */
package com.taltevo.rest.pmtask;

import com.taltevo.rest.RestResponseBase;

public class ListUserTasksRestResponse extends RestResponseBase {
    private ListUserTasksResponse response;

    public ListUserTasksResponse getResponse() {
        return response;
    }

    public void setResponse(ListUserTasksResponse response) {
        this.response = response;
    }
}
