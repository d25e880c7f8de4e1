/*
 * Holds the punch-clock reply: the RestResponseBase fields plus one PunchClockResponse payload,
 * which is set through setResponse and read through getResponse.
 */
package com.taltevo.android.rest.techpark.punch;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.techpark.punch.PunchClockResponse;

public class PunchClockRestResponse extends RestResponseBase {
    /**
     * Stays null until setResponse is called.
     */
    private PunchClockResponse response;

    public PunchClockRestResponse() {
        super();
    }

    public PunchClockResponse getResponse() {
        return this.response;
    }

    public void setResponse(PunchClockResponse punchClockResponse) {
        this.response = punchClockResponse;
    }
}
