/*
 * Names the group, the user whose join request is rejected, and a free-text reason. It has the
 * same fields as RejectAdminRoleCommand.
 */
package com.taltevo.rest.group;

public class RejectJoinGroupRequestCommand {
    private Long groupId;
    private Long userId;
    private String rejectText;

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getRejectText() {
        return rejectText;
    }

    public void setRejectText(String rejectText) {
        this.rejectText = rejectText;
    }
}
