/*
 * One log entry as a flat bean of Long ids, a time, an event code and a free-text remark, sent
 * inside AclinkLogCreateCommand's items list.
 */
package com.taltevo.rest.aclink;

public class AclinkLogItem {
    private Long userId;
    private Long doorId;
    private Long keyId;
    private Long authId;
    /**
     * An Integer here, while CreateDoorAuthCommand carries namespaceId as a Long.
     */
    private Integer namespaceId;
    /**
     * A plain Long, not a Date, so GsonHelper's millisecond adapters do not touch it and it
     * travels as whatever number the caller sets.
     */
    private Long logTime;
    /**
     * Holds a code such as AclinkLogEventType.PHONE_BLE_OPEN.getCode(), which is 1, rather than
     * the enum itself, so the JSON carries a number.
     */
    private Long eventType;
    private String remark;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getDoorId() {
        return doorId;
    }

    public void setDoorId(Long doorId) {
        this.doorId = doorId;
    }

    public Long getKeyId() {
        return keyId;
    }

    public void setKeyId(Long keyId) {
        this.keyId = keyId;
    }

    public Long getAuthId() {
        return authId;
    }

    public void setAuthId(Long authId) {
        this.authId = authId;
    }

    public Integer getNamespaceId() {
        return namespaceId;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public Long getLogTime() {
        return logTime;
    }

    public void setLogTime(Long logTime) {
        this.logTime = logTime;
    }

    public Long getEventType() {
        return eventType;
    }

    public void setEventType(Long eventType) {
        this.eventType = eventType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
