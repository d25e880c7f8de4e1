/*
 * Names the group to join and an inviter id. inviterId is a boxed Long, so it may be null.
 */
package com.taltevo.rest.group;

public class RequestToJoinGroupCommand {
    private Long groupId;
    private Long inviterId;

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public Long getInviterId() {
        return inviterId;
    }

    public void setInviterId(Long inviterId) {
        this.inviterId = inviterId;
    }
}
