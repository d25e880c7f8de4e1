package com.taltevo.rest.approval;

import com.taltevo.rest.news.AttachmentDescriptor;
import java.util.List;

/**
 * Gathers what a new approval request needs: a scene token, an approval type code, a category id,
 * a reason, free JSON content, time ranges and attachments. The matching
 * CreateApprovalRequestBySceneResponse holds just a request token.
 */
public class CreateApprovalRequestBySceneCommand {
    private String sceneToken;
    /**
     * ApprovalType.getCode gives 1 for ABSENCE and 2 for EXCEPTION; this setter itself accepts any
     * byte or null.
     */
    private Byte approvalType;
    private Long categoryId;
    private String reason;
    private String contentJson;
    /**
     * Each TimeRange holds a Long fromTime and endTime; this list and the attachment list are kept
     * by reference.
     */
    private List<TimeRange> timeRangeList;
    private List<AttachmentDescriptor> attachmentList;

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

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getContentJson() {
        return contentJson;
    }

    public void setContentJson(String contentJson) {
        this.contentJson = contentJson;
    }

    public List<TimeRange> getTimeRangeList() {
        return timeRangeList;
    }

    public void setTimeRangeList(List<TimeRange> timeRangeList) {
        this.timeRangeList = timeRangeList;
    }

    public List<AttachmentDescriptor> getAttachmentList() {
        return attachmentList;
    }

    public void setAttachmentList(List<AttachmentDescriptor> attachmentList) {
        this.attachmentList = attachmentList;
    }
}
