/*
 * Holds the flow of one request as a list of ApprovalFlowOfRequestDTO entries, each a byte current
 * flag with a list of nicknames.
 */
package com.taltevo.rest.approval;

import java.util.List;

public class ListApprovalFlowOfRequestBySceneResponse {
    private List<ApprovalFlowOfRequestDTO> approvalFlowOfRequestList;

    public List<ApprovalFlowOfRequestDTO> getApprovalFlowOfRequestList() {
        return approvalFlowOfRequestList;
    }

    public void setApprovalFlowOfRequestList(List<ApprovalFlowOfRequestDTO> approvalFlowOfRequestList) {
        this.approvalFlowOfRequestList = approvalFlowOfRequestList;
    }
}
