/*
 * Holds a list of ApprovalLogAndFlowOfRequestDTO entries, each pairing a byte type with a JSON
 * content string; the list is stored and returned by reference, not copied.
 */
package com.taltevo.rest.approval;

import java.util.List;

public class ListApprovalLogAndFlowOfRequestBySceneResponse {
    private List<ApprovalLogAndFlowOfRequestDTO> approvalLogAndFlowOfRequestList;

    public List<ApprovalLogAndFlowOfRequestDTO> getApprovalLogAndFlowOfRequestList() {
        return approvalLogAndFlowOfRequestList;
    }

    public void setApprovalLogAndFlowOfRequestList(List<ApprovalLogAndFlowOfRequestDTO> approvalLogAndFlowOfRequestList) {
        this.approvalLogAndFlowOfRequestList = approvalLogAndFlowOfRequestList;
    }
}
