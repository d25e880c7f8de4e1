/*
 * Describes one contact entry of an enterprise: its own id, the enterprise and user ids it links,
 * display data such as name, nickname, avatar and phone, a group name and a Byte status. Every
 * field is nullable and set without checks.
 */
package com.taltevo.rest.enterprise;

public class EnterpriseContactDTO {
    /**
     * id and userId are separate fields; nothing here derives one from the other.
     */
    private Long id;
    private Long enterpriseId;
    private Long userId;
    private String name;
    private String nickName;
    private String avatar;
    private String phone;
    private String groupName;
    /**
     * Status is a raw Byte; this class maps it to no enum, so callers compare the raw value.
     */
    private Byte status;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(Long enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public Byte getStatus() {
        return status;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }
}
