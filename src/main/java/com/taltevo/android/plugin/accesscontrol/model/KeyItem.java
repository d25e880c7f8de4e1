package com.taltevo.android.plugin.accesscontrol.model;

import java.io.Serializable;

public class KeyItem implements Serializable {
    private String macAddress;
    private String key;
    private byte keyType;
    private long doorId;
    private long authId;
    private long keyId;
    private long endTimeMills;
    private long startTimeMills;

    public String getMacAddress() {
        String macAddress = this.macAddress;
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getKey() {
        String key = this.key;
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public byte getKeyType() {
        byte keyType = this.keyType;
        return keyType;
    }

    public void setKeyType(byte keyType) {
        this.keyType = keyType;
    }

    public long getDoorId() {
        long doorId = this.doorId;
        return doorId;
    }

    public void setDoorId(long doorId) {
        this.doorId = doorId;
    }

    public long getAuthId() {
        long authId = this.authId;
        return authId;
    }

    public void setAuthId(long authId) {
        this.authId = authId;
    }

    public long getKeyId() {
        long keyId = this.keyId;
        return keyId;
    }

    public void setKeyId(long keyId) {
        this.keyId = keyId;
    }

    public long getEndTimeMills() {
        long endTimeMills = this.endTimeMills;
        return endTimeMills;
    }

    public void setEndTimeMills(long endTimeMills) {
        this.endTimeMills = endTimeMills;
    }

    public long getStartTimeMills() {
        long startTimeMills = this.startTimeMills;
        return startTimeMills;
    }

    public void setStartTimeMills(long startTimeMills) {
        this.startTimeMills = startTimeMills;
    }

    public KeyItem() {
    }

}
