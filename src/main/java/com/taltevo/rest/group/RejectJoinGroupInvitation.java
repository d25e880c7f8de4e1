/*
 * Holds the group whose invitation is declined and a reason text. Unlike the other reject
 * payloads, it has no user id field.
 */
package com.taltevo.rest.group;

public class RejectJoinGroupInvitation {
    private Long groupId;
    private String rejectText;

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public String getRejectText() {
        return rejectText;
    }

    public void setRejectText(String rejectText) {
        this.rejectText = rejectText;
    }
}
