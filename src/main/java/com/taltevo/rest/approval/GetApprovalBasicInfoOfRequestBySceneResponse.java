/*
 * Wraps one ApprovalBasicInfoOfRequestDTO, which carries the request's approval type, status code
 * and description JSON; the field is null until set.
 */
package com.taltevo.rest.approval;

public class GetApprovalBasicInfoOfRequestBySceneResponse {
    private ApprovalBasicInfoOfRequestDTO approvalBasicInfoOfRequest;

    public ApprovalBasicInfoOfRequestDTO getApprovalBasicInfoOfRequest() {
        return approvalBasicInfoOfRequest;
    }

    public void setApprovalBasicInfoOfRequest(ApprovalBasicInfoOfRequestDTO approvalBasicInfoOfRequest) {
        this.approvalBasicInfoOfRequest = approvalBasicInfoOfRequest;
    }
}
