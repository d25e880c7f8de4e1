/*
 * Wraps the recommended user list in the shared RestResponseBase envelope, read through
 * getResponse.
 */
package com.taltevo.rest.recommend;

import com.taltevo.rest.RestResponseBase;

public class RecommendUsersRestResponse extends RestResponseBase {
    private RecommendUserResponse response;

    public RecommendUserResponse getResponse() {
        return response;
    }

    public void setResponse(RecommendUserResponse response) {
        this.response = response;
    }
}
