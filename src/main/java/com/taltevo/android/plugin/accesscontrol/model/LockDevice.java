/*
 * Holds the state of one lock device: door, authorization and key identifiers, name and address,
 * lock and new version strings, key type with a start and end time, and device type and signal
 * strength. Equality and hashing rest on the device address alone. The natural ordering sorts by
 * device type and then by signal. As a result, hash-based collections and sorted lists judge two
 * devices by different fields.
 */
package com.taltevo.android.plugin.accesscontrol.model;

public class LockDevice implements
        Comparable {

    //有权限,未激活
    public static final byte TYPE_HAVE_PERMISSIONS_NO_ACTIVED = 1;
    //有权限，长期有
    public static final byte TYPE_KEY_FOREVER = 2;
    //有权限，临时
    public static final byte TYPE_KEY_TEMPORARY = 3;
    //有权限，无钥匙
    public static final byte TYPE_HAVE_PERMISSIONS_NO_KEY = 4;
    //未知权限,激活失败
    public static final byte TYPE_UNKOWN_PERMISSIONS_ACTIVE = 5;
    //未知权限,未激活
    public static final byte TYPE_UNKOWN_PERMISSIONS_NO_ACTIVE = 6;
    //无权限独立
    public static final byte TYPE_NO_PERMISSIONS_NO_KEY = 7;
    //无权限,未激活
    public static final byte TYPE_NO_PERMISSIONS_NO_ACTIVE = 8;

    private long doorId;
    private long authId;
    private long keyId;
    private long doorAccess;
    private String deviceName;
    private String deviceAddress;
    private boolean isConnectNet;

    private byte role;
    private byte upgradePermissions;
    private String lockVersion;
    private String newVersion;
    private boolean isOpening;
    private String deviceKey;

    private byte keyType;
    private long startTimeMills;
    private long endTimeMills;
    private byte deviceType;
    /**
     * This is compared as a plain int in compareTo, so within one device type the larger value
     * sorts earlier.
     */
    private int deviceRssi;

    public LockDevice() {}

    /**
     * This is the raw Comparable entry point that sorting utilities call. It casts its argument
     * and hands off to the typed overload, so passing anything other than a LockDevice throws
     * ClassCastException.
     */
    @Override
    public int compareTo(Object o) {
        return compareTo((LockDevice) o);
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public boolean isConnectNet() {
        return isConnectNet;
    }

    public byte getRole() {
        return role;
    }

    public void setRole(byte role) {
        this.role = role;
    }

    public byte getUpgradePermissions() {
        return upgradePermissions;
    }

    public void setUpgradePermissions(byte upgradePermissions) {
        this.upgradePermissions = upgradePermissions;
    }

    public String getLockVersion() {
        return lockVersion;
    }

    public void setLockVersion(String lockVersion) {
        this.lockVersion = lockVersion;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public void setConnectNet(boolean connectNet) {
        isConnectNet = connectNet;
    }

    public boolean isOpening() {
        return isOpening;
    }

    public void setOpening(boolean opening) {
        isOpening = opening;
    }

    public byte getKeyType() {
        return keyType;
    }

    public void setKeyType(byte keyType) {
        this.keyType = keyType;
    }

    public long getStartTimeMills() {
        return startTimeMills;
    }

    public void setStartTimeMills(long startTimeMills) {
        this.startTimeMills = startTimeMills;
    }

    public long getEndTimeMills() {
        return endTimeMills;
    }

    public void setEndTimeMills(long endTimeMills) {
        this.endTimeMills = endTimeMills;
    }

    public byte getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(byte deviceType) {
        this.deviceType = deviceType;
    }

    public int getDeviceRssi() {
        return deviceRssi;
    }

    public void setDeviceRssi(int deviceRssi) {
        this.deviceRssi = deviceRssi;
    }

    public String getDeviceKey() {
        return this.deviceKey;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public long getDoorId() {
        return doorId;
    }

    public void setDoorId(long doorId) {
        this.doorId = doorId;
    }

    public long getAuthId() {
        return authId;
    }

    public void setAuthId(long authId) {
        this.authId = authId;
    }

    public long getKeyId() {
        return keyId;
    }

    public void setKeyId(long keyId) {
        this.keyId = keyId;
    }

    public long getDoorAccess() {
        return doorAccess;
    }

    public void setDoorAccess(long doorAccess) {
        this.doorAccess = doorAccess;
    }

    /**
     * Two devices are equal when their addresses match, whatever their type, signal or keys. For a
     * null or non-LockDevice argument, the call falls back to Object identity, which always gives
     * false there.
     */
    @Override
    public boolean equals(Object o) {
        if(o instanceof LockDevice) {
            LockDevice device = (LockDevice) o;
            return deviceAddress.equals(device.getDeviceAddress());
        }
        return super.equals(o);
    }

    /**
     * This hashes the same single field that equals compares, so devices with equal addresses get
     * equal hash codes. A null address hashes to 0.
     */
    @Override
    public int hashCode() {
        return deviceAddress == null ? 0 : deviceAddress.hashCode();
    }

    // Lower device type first; within the same type, stronger signal first
    public int compareTo(LockDevice device) {
        if(device == null)
            return 0;
        // Example: two devices of type 2 with RSSI -50 and -70. Since -50 is greater, the first
        // returns -1 and sorts ahead.
        if(this.deviceType == device.getDeviceType()) {
            if(deviceRssi == device.getDeviceRssi())
                return 0;
            return deviceRssi < device.getDeviceRssi() ? 1 :
                    deviceRssi > device.getDeviceRssi() ? -1 : 0;
        }
        // For different types, type 1 against type 3 returns -1. The lower type value therefore
        // sorts first whatever the signal values are.
        return deviceType < device.getDeviceType() ? -1 :
                deviceType > device.getDeviceType() ? 1 : 0;
    }
}
