/*
 * Holds the log entries as a list of ApprovalLogOfRequestDTO, each with a nickname, type and
 * status codes, remark, creation time and attachments.
 */
package com.taltevo.rest.approval;

import java.util.List;

public class ListApprovalLogOfRequestBySceneResponse {
    private List<ApprovalLogOfRequestDTO> approvalLogOfRequestList;

    public List<ApprovalLogOfRequestDTO> getApprovalLogOfRequestList() {
        return approvalLogOfRequestList;
    }

    public void setApprovalLogOfRequestList(List<ApprovalLogOfRequestDTO> approvalLogOfRequestList) {
        this.approvalLogOfRequestList = approvalLogOfRequestList;
    }
}
