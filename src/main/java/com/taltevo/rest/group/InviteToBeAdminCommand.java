/*
 * Request payload naming a group, the user invited to its admin role, and a free-text message
 * carried with the invitation. Every field is boxed or a String, so any may be null.
 */
package com.taltevo.rest.group;

public class InviteToBeAdminCommand {
    private Long groupId;
    private Long userId;
    private String invitationText;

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

    public String getInvitationText() {
        return invitationText;
    }

    public void setInvitationText(String invitationText) {
        this.invitationText = invitationText;
    }
}
