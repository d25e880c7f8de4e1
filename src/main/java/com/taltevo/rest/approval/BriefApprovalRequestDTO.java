/*
 * Carries one row of an approval request list: its request token, category name, description, time
 * ranges, reason, status code and creation Timestamp. ListApprovalRequestBySceneResponse returns a
 * page of these alongside a next page anchor.
 */
package com.taltevo.rest.approval;

import java.sql.Timestamp;
import java.util.List;

public class BriefApprovalRequestDTO {
    private String requestToken;
    private String categoryName;
    private String description;
    /**
     * Each TimeRange is a pair of Long from and end times; the list reference is stored as given,
     * not copied.
     */
    private List<TimeRange> timeRangeList;
    private String reason;
    /**
     * Boxed Byte status; ApprovalStatus.getCode yields 1, 2 or 3 for its three states.
     */
    private Byte approvalStatus;
    private Timestamp createTime;

    public String getRequestToken() {
        return requestToken;
    }

    public void setRequestToken(String requestToken) {
        this.requestToken = requestToken;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<TimeRange> getTimeRangeList() {
        return timeRangeList;
    }

    public void setTimeRangeList(List<TimeRange> timeRangeList) {
        this.timeRangeList = timeRangeList;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public Byte getApprovalStatus() {
        return approvalStatus;
    }

    public void setApprovalStatus(Byte approvalStatus) {
        this.approvalStatus = approvalStatus;
    }

    public Timestamp getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Timestamp createTime) {
        this.createTime = createTime;
    }
}
