/*
 * Names one request by its request token within a scene token, the same two String keys the other
 * per-request commands here carry.
 */
package com.taltevo.rest.approval;

public class ListApprovalFlowOfRequestBySceneCommand {
    private String sceneToken;
    private String requestToken;

    public String getSceneToken() {
        return sceneToken;
    }

    public void setSceneToken(String sceneToken) {
        this.sceneToken = sceneToken;
    }

    public String getRequestToken() {
        return requestToken;
    }

    public void setRequestToken(String requestToken) {
        this.requestToken = requestToken;
    }
}
