/*
 * Wraps a ListMonthPunchLogsCommandResponse as the response field of a RestResponseBase subclass,
 * null until set.
 */
package com.taltevo.rest.techpark.punch;

import com.taltevo.rest.RestResponseBase;

public class PunchListMonthPunchLogsRestResponse extends RestResponseBase {
    private ListMonthPunchLogsCommandResponse response;

    public ListMonthPunchLogsCommandResponse getResponse() {
        return response;
    }

    public void setResponse(ListMonthPunchLogsCommandResponse response) {
        this.response = response;
    }
}
