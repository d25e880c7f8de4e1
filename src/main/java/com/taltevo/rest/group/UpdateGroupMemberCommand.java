/*
 * Carries changes to one member's nickname, notification mute flag or phone privacy flag within a
 * group.
 */
package com.taltevo.rest.group;

public class UpdateGroupMemberCommand {
    private Long groupId;
    private Long memberId;
    private String memberNickName;
    /**
     * Kept as a raw byte. GroupMemberMuteNotificationFlag.fromCode maps 0 and 1 and returns null
     * for anything else.
     */
    private Byte muteNotificationFlag;
    /**
     * Kept as a raw byte whose possible values match GroupMemberPhonePrivacy, 0 for public and 1
     * for private. The value is not checked here.
     */
    private Byte phonePrivateFlag;

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public String getMemberNickName() {
        return memberNickName;
    }

    public void setMemberNickName(String memberNickName) {
        this.memberNickName = memberNickName;
    }

    public Byte getMuteNotificationFlag() {
        return muteNotificationFlag;
    }

    public void setMuteNotificationFlag(Byte muteNotificationFlag) {
        this.muteNotificationFlag = muteNotificationFlag;
    }

    public Byte getPhonePrivateFlag() {
        return phonePrivateFlag;
    }

    public void setPhonePrivateFlag(Byte phonePrivateFlag) {
        this.phonePrivateFlag = phonePrivateFlag;
    }
}
