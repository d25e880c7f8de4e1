/*
 * Serializable bean for one key entry: a MAC address and key string, a byte key type, door, auth
 * and key ids, and a validity window given by start and end millisecond values. Fields are set and
 * read one by one; nothing here links or validates them.
 */
package com.taltevo.android.plugin.accesscontrol.model;

import java.io.Serializable;

public class KeyItem implements Serializable {
    private String macAddress;
    private String key;
    /**
     * A byte, so values outside -128 to 127 cannot be stored without a cast.
     */
    private byte keyType;
    private long doorId;
    private long authId;
    private long keyId;
    /**
     * No check keeps startTimeMills at or before endTimeMills; both read 0 until set.
     */
    private long endTimeMills;
    private long startTimeMills;

    public String getMacAddress() {
        return this.macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getKey() {
        return this.key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public byte getKeyType() {
        return this.keyType;
    }

    public void setKeyType(byte keyType) {
        this.keyType = keyType;
    }

    public long getDoorId() {
        return this.doorId;
    }

    public void setDoorId(long doorId) {
        this.doorId = doorId;
    }

    public long getAuthId() {
        return this.authId;
    }

    public void setAuthId(long authId) {
        this.authId = authId;
    }

    public long getKeyId() {
        return this.keyId;
    }

    public void setKeyId(long keyId) {
        this.keyId = keyId;
    }

    public long getEndTimeMills() {
        return this.endTimeMills;
    }

    public void setEndTimeMills(long endTimeMills) {
        this.endTimeMills = endTimeMills;
    }

    public long getStartTimeMills() {
        return this.startTimeMills;
    }

    public void setStartTimeMills(long startTimeMills) {
        this.startTimeMills = startTimeMills;
    }

    public KeyItem() {
    }
}
