/*
 * Holds a single String request token, which stays null until setRequestToken is called.
 */
package com.taltevo.rest.approval;

public class CreateApprovalRequestBySceneResponse {
    private String requestToken;

    public String getRequestToken() {
        return requestToken;
    }

    public void setRequestToken(String requestToken) {
        this.requestToken = requestToken;
    }
}
