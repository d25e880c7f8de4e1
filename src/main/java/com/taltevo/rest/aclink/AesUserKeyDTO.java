/*
 * Key record as listed in ListAesUserKeyByUserResponse: Long ids of the key, user, door and
 * authorization, the door's name and hardwareId, a String secret, Byte codes for keyType and
 * status, and two times kept as Longs.
 */
package com.taltevo.rest.aclink;

public class AesUserKeyDTO {
    private Long id;
    private Long userId;
    private Long doorId;
    private String doorName;
    private Long authId;
    private String hardwareId;
    private String secret;
    /**
     * keyType and status are Byte values, so Gson reads them from plain JSON numbers and this
     * class gives their values no names.
     */
    private Byte keyType;
    private Byte status;
    /**
     * createTimeMs and expireTimeMs are Longs rather than Dates, so GsonHelper's millisecond
     * adapters are not involved and each number passes through unchanged; comparing them to a
     * clock is left to the caller.
     */
    private Long createTimeMs;
    private Long expireTimeMs;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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

    public String getDoorName() {
        return doorName;
    }

    public void setDoorName(String doorName) {
        this.doorName = doorName;
    }

    public Long getAuthId() {
        return authId;
    }

    public void setAuthId(Long authId) {
        this.authId = authId;
    }

    public String getHardwareId() {
        return hardwareId;
    }

    public void setHardwareId(String hardwareId) {
        this.hardwareId = hardwareId;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public Byte getKeyType() {
        return keyType;
    }

    public void setKeyType(Byte keyType) {
        this.keyType = keyType;
    }

    public Byte getStatus() {
        return status;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }

    public Long getCreateTimeMs() {
        return createTimeMs;
    }

    public void setCreateTimeMs(Long createTimeMs) {
        this.createTimeMs = createTimeMs;
    }

    public Long getExpireTimeMs() {
        return expireTimeMs;
    }

    public void setExpireTimeMs(Long expireTimeMs) {
        this.expireTimeMs = expireTimeMs;
    }
}
