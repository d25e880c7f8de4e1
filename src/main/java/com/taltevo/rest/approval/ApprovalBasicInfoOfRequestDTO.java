/*
 * Summarizes one approval request with two boxed byte codes, its approval type and status, plus a
 * description kept as a JSON string.
 */
package com.taltevo.rest.approval;

public class ApprovalBasicInfoOfRequestDTO {
    /**
     * Boxed, so each code stays null until its setter runs.
     */
    private Byte approveType;
    private Byte approvalStatus;
    private String descriptionJson;

    public Byte getApproveType() {
        return approveType;
    }

    public void setApproveType(Byte approveType) {
        this.approveType = approveType;
    }

    public Byte getApprovalStatus() {
        return approvalStatus;
    }

    public void setApprovalStatus(Byte approvalStatus) {
        this.approvalStatus = approvalStatus;
    }

    public String getDescriptionJson() {
        return descriptionJson;
    }

    public void setDescriptionJson(String descriptionJson) {
        this.descriptionJson = descriptionJson;
    }
}
