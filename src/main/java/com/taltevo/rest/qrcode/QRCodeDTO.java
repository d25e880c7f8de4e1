/*
 * Describes a QR code record: its qrid, its logo as both URI and URL, a description, expiry and
 * creation times, an action type and data, a status byte and a url. It repeats every field of
 * NewQRCodeCommand and adds the rest.
 */
package com.taltevo.rest.qrcode;

public class QRCodeDTO {
    private String qrid;
    private String logoUri;
    /**
     * Kept separately from logoUri; nothing here derives one from the other.
     */
    private String logoUrl;
    private String description;
    /**
     * java.sql.Timestamp is a mutable java.util.Date subclass, and the getter returns the stored
     * object, so a caller's setTime changes this DTO too.
     */
    private java.sql.Timestamp expireTime;
    private Byte actionType;
    private String actionData;
    /**
     * Boxed Byte; QRCodeStatus.fromCode maps 0 to INACTIVE and 1 to ACTIVE, and returns null for
     * null or any other value.
     */
    private Byte status;
    private java.sql.Timestamp createTime;
    private String url;

    public String getQrid() {
        return qrid;
    }

    public void setQrid(String qrid) {
        this.qrid = qrid;
    }

    public String getLogoUri() {
        return logoUri;
    }

    public void setLogoUri(String logoUri) {
        this.logoUri = logoUri;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public java.sql.Timestamp getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(java.sql.Timestamp expireTime) {
        this.expireTime = expireTime;
    }

    public Byte getActionType() {
        return actionType;
    }

    public void setActionType(Byte actionType) {
        this.actionType = actionType;
    }

    public String getActionData() {
        return actionData;
    }

    public void setActionData(String actionData) {
        this.actionData = actionData;
    }

    public Byte getStatus() {
        return status;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }

    public java.sql.Timestamp getCreateTime() {
        return createTime;
    }

    public void setCreateTime(java.sql.Timestamp createTime) {
        this.createTime = createTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
