/*
 * Extends RestResponseBase with a single StartVideoConfResponse payload, null until setResponse is
 * called.
 */
package com.taltevo.rest.videoconf;

import com.taltevo.rest.RestResponseBase;

public class StartVideoConfRestResponse extends RestResponseBase {

    private StartVideoConfResponse response;

    public StartVideoConfResponse getResponse() {
        return response;
    }

    public void setResponse(StartVideoConfResponse response) {
        this.response = response;
    }
}
