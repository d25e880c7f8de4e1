/*
 * Records one entry of a request's approval log: the acting nickname, approval type and status
 * codes, a category name, a remark, a creation Timestamp and a list of attachment descriptors.
 * ListApprovalLogOfRequestBySceneResponse returns lists of these entries.
 */
package com.taltevo.rest.approval;

import com.taltevo.rest.news.AttachmentDescriptor;
import java.sql.Timestamp;
import java.util.List;

public class ApprovalLogOfRequestDTO {
    private String nickName;
    /**
     * Any byte or null is accepted; the setters do no range check against ApprovalType (1, 2) or
     * ApprovalStatus (1 to 3).
     */
    private Byte approvalType;
    private Byte approvalStatus;
    private String categoryName;
    private String remark;
    private Timestamp createTime;
    /**
     * Reuses the news package's AttachmentDescriptor, and the list is shared by reference with
     * callers.
     */
    private List<AttachmentDescriptor> attachmentList;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public Byte getApprovalType() {
        return approvalType;
    }

    public void setApprovalType(Byte approvalType) {
        this.approvalType = approvalType;
    }

    public Byte getApprovalStatus() {
        return approvalStatus;
    }

    public void setApprovalStatus(Byte approvalStatus) {
        this.approvalStatus = approvalStatus;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Timestamp getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Timestamp createTime) {
        this.createTime = createTime;
    }

    public List<AttachmentDescriptor> getAttachmentList() {
        return attachmentList;
    }

    public void setAttachmentList(List<AttachmentDescriptor> attachmentList) {
        this.attachmentList = attachmentList;
    }
}
