/*
 * Wraps a single PmTaskDTO in the shared RestResponseBase envelope under the response field.
 */
package com.taltevo.rest.pmtask;

import com.taltevo.rest.RestResponseBase;

public class GetTaskDetailRestResponse extends RestResponseBase {
    private PmTaskDTO response;

    public PmTaskDTO getResponse() {
        return response;
    }

    public void setResponse(PmTaskDTO response) {
        this.response = response;
    }
}
