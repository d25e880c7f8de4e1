/*
 * Holds an id, owner type and owner id, SSID, creator and deleter user ids, and a creation
 * timestamp, with plain accessors.
 */
package com.taltevo.rest.wifi;

public class WifiSettingDTO {
    private Long id;
    private String ownerType;
    private Long ownerId;
    private String ssid;
    private Long creatorUid;
    /**
     * deleteUid is a nullable Long like creatorUid; nothing in this class ties its value to any
     * other field.
     */
    private Long deleteUid;
    /**
     * java.sql.Timestamp is mutable, and the getter returns the stored instance itself, so calling
     * setTime or setNanos on the returned value changes this object.
     */
    private java.sql.Timestamp createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOwnerType() {
        return ownerType;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public Long getCreatorUid() {
        return creatorUid;
    }

    public void setCreatorUid(Long creatorUid) {
        this.creatorUid = creatorUid;
    }

    public Long getDeleteUid() {
        return deleteUid;
    }

    public void setDeleteUid(Long deleteUid) {
        this.deleteUid = deleteUid;
    }

    public java.sql.Timestamp getCreateTime() {
        return createTime;
    }

    public void setCreateTime(java.sql.Timestamp createTime) {
        this.createTime = createTime;
    }
}
