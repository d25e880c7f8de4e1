/*
 * A key for one door in text form: the key's id, the door's name, the qrCodeKey string and its
 * expireTimeMs.
 */
package com.taltevo.rest.aclink;

public class DoorAccessQRKeyDTO {
    private Long id;
    private String doorName;
    private String qrCodeKey;
    /**
     * A plain Long, so GsonHelper's Date adapter does not apply and the number passes through
     * exactly as it was read.
     */
    private Long expireTimeMs;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDoorName() {
        return doorName;
    }

    public void setDoorName(String doorName) {
        this.doorName = doorName;
    }

    public String getQrCodeKey() {
        return qrCodeKey;
    }

    public void setQrCodeKey(String qrCodeKey) {
        this.qrCodeKey = qrCodeKey;
    }

    public Long getExpireTimeMs() {
        return expireTimeMs;
    }

    public void setExpireTimeMs(Long expireTimeMs) {
        this.expireTimeMs = expireTimeMs;
    }
}
