/*
 * Holds a scene token and a byte approval type; ApprovalType.getCode gives 1 for ABSENCE and 2 for
 * EXCEPTION.
 */
package com.taltevo.rest.approval;

public class ListApprovalCategoryBySceneCommand {
    private String sceneToken;
    private Byte approvalType;

    public String getSceneToken() {
        return sceneToken;
    }

    public void setSceneToken(String sceneToken) {
        this.sceneToken = sceneToken;
    }

    public Byte getApprovalType() {
        return approvalType;
    }

    public void setApprovalType(Byte approvalType) {
        this.approvalType = approvalType;
    }
}
