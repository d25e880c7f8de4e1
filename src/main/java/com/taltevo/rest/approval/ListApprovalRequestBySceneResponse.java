/*
 * Returns one page of BriefApprovalRequestDTO rows together with a Long nextPageAnchor, of the
 * same type as the pageAnchor that ListApprovalRequestBySceneCommand takes.
 */
package com.taltevo.rest.approval;

import java.util.List;

public class ListApprovalRequestBySceneResponse {
    private List<BriefApprovalRequestDTO> approvalRequestList;
    /**
     * A boxed Long, so it can be null.
     */
    private Long nextPageAnchor;

    public List<BriefApprovalRequestDTO> getApprovalRequestList() {
        return approvalRequestList;
    }

    public void setApprovalRequestList(List<BriefApprovalRequestDTO> approvalRequestList) {
        this.approvalRequestList = approvalRequestList;
    }

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    public void setNextPageAnchor(Long nextPageAnchor) {
        this.nextPageAnchor = nextPageAnchor;
    }
}
