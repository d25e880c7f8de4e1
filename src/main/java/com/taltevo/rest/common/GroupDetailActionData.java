/*
 * Holds a group id, a Byte private flag and an inviter id, and toString renders them as JSON
 * through a fresh Gson.
 */
package com.taltevo.rest.common;

import com.google.gson.Gson;

public class GroupDetailActionData {
    private Long groupId;
    private Byte privateFlag;
    private Long inviterId;

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public Byte getPrivateFlag() {
        return privateFlag;
    }

    public void setPrivateFlag(Byte privateFlag) {
        this.privateFlag = privateFlag;
    }

    public Long getInviterId() {
        return inviterId;
    }

    public void setInviterId(Long inviterId) {
        this.inviterId = inviterId;
    }

    /** The action data as JSON, as QR codes carry it */
    @Override
    public String toString() {
        // Gson leaves out null fields by default, e.g. groupId 7 with nothing else set gives
        // {"groupId":7}.
        return new Gson().toJson(this);
    }
}
