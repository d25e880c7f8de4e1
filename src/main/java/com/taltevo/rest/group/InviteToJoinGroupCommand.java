/*
 * Payload for inviting several users to one group at once, with one invitation text shared by all
 * of them.
 */
package com.taltevo.rest.group;

import java.util.List;

public class InviteToJoinGroupCommand {
    private Long groupId;
    private List<Long> userIds;
    private String invitationText;

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public List<Long> getUserIds() {
        return userIds;
    }

    /**
     * Stores the caller's list reference directly without copying it, so later changes to that
     * list show through.
     */
    public void setUserIds(List<Long> userIds) {
        this.userIds = userIds;
    }

    public String getInvitationText() {
        return invitationText;
    }

    public void setInvitationText(String invitationText) {
        this.invitationText = invitationText;
    }
}
