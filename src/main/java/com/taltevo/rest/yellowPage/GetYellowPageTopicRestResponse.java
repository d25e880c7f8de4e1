package com.taltevo.rest.yellowPage;

import com.taltevo.rest.RestResponseBase;

public class GetYellowPageTopicRestResponse extends RestResponseBase {

    private YellowPageDTO response;

    public GetYellowPageTopicRestResponse() {
    }

    public YellowPageDTO getResponse() {
        return response;
    }

    public void setResponse(YellowPageDTO response) {
        this.response = response;
    }
}
