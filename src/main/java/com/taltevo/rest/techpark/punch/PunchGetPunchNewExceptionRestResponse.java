/*
 * Wraps a GetPunchNewExceptionCommandResponse as the response field of a RestResponseBase
 * subclass; it stays null until setResponse runs.
 */
package com.taltevo.rest.techpark.punch;

import com.taltevo.rest.RestResponseBase;

public class PunchGetPunchNewExceptionRestResponse extends RestResponseBase {
    private GetPunchNewExceptionCommandResponse response;

    public GetPunchNewExceptionCommandResponse getResponse() {
        return response;
    }

    public void setResponse(GetPunchNewExceptionCommandResponse response) {
        this.response = response;
    }
}
