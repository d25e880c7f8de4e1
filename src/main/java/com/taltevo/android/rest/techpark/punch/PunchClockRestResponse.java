package com.taltevo.android.rest.techpark.punch;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.techpark.punch.PunchClockResponse;

public class PunchClockRestResponse extends RestResponseBase {
    private PunchClockResponse response;

    public PunchClockRestResponse() {
        super();
    }

    public PunchClockResponse getResponse() {
        PunchClockResponse punchClockResponse = this.response;
        return punchClockResponse;
    }

    public void setResponse(PunchClockResponse punchClockResponse) {
        this.response = punchClockResponse;
    }

}
