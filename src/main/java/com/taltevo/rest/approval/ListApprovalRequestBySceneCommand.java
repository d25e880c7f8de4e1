/*
 * Holds a scene token, a byte approval type (ApprovalType codes 1 and 2) and a Long page anchor,
 * all boxed and null until set.
 */
package com.taltevo.rest.approval;

public class ListApprovalRequestBySceneCommand {
    private String sceneToken;
    private Byte approvalType;
    /**
     * Same type as nextPageAnchor in ListApprovalRequestBySceneResponse.
     */
    private Long pageAnchor;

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

    public Long getPageAnchor() {
        return pageAnchor;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }
}
