package com.taltevo.android.plugin.accesscontrol.model;

import java.io.Serializable;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

public class KeyItem implements Serializable {
    private static transient boolean[] $jacocoData = null;
    private String macAddress;
    private String key;
    private byte keyType;
    private long doorId;
    private long authId;
    private long keyId;
    private long endTimeMills;
    private long startTimeMills;

    public String getMacAddress() {
        boolean[] $jacocoInit = $jacocoInit();
        String macAddress = this.macAddress;
        $jacocoInit[1] = true;
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        boolean[] $jacocoInit = $jacocoInit();
        this.macAddress = macAddress;
        $jacocoInit[2] = true;
    }

    public String getKey() {
        boolean[] $jacocoInit = $jacocoInit();
        String key = this.key;
        $jacocoInit[3] = true;
        return key;
    }

    public void setKey(String key) {
        boolean[] $jacocoInit = $jacocoInit();
        this.key = key;
        $jacocoInit[4] = true;
    }

    public byte getKeyType() {
        boolean[] $jacocoInit = $jacocoInit();
        byte keyType = this.keyType;
        $jacocoInit[5] = true;
        return keyType;
    }

    public void setKeyType(byte keyType) {
        boolean[] $jacocoInit = $jacocoInit();
        this.keyType = keyType;
        $jacocoInit[6] = true;
    }

    public long getDoorId() {
        boolean[] $jacocoInit = $jacocoInit();
        long doorId = this.doorId;
        $jacocoInit[7] = true;
        return doorId;
    }

    public void setDoorId(long doorId) {
        boolean[] $jacocoInit = $jacocoInit();
        this.doorId = doorId;
        $jacocoInit[8] = true;
    }

    public long getAuthId() {
        boolean[] $jacocoInit = $jacocoInit();
        long authId = this.authId;
        $jacocoInit[9] = true;
        return authId;
    }

    public void setAuthId(long authId) {
        boolean[] $jacocoInit = $jacocoInit();
        this.authId = authId;
        $jacocoInit[10] = true;
    }

    public long getKeyId() {
        boolean[] $jacocoInit = $jacocoInit();
        long keyId = this.keyId;
        $jacocoInit[11] = true;
        return keyId;
    }

    public void setKeyId(long keyId) {
        boolean[] $jacocoInit = $jacocoInit();
        this.keyId = keyId;
        $jacocoInit[12] = true;
    }

    public long getEndTimeMills() {
        boolean[] $jacocoInit = $jacocoInit();
        long endTimeMills = this.endTimeMills;
        $jacocoInit[13] = true;
        return endTimeMills;
    }

    public void setEndTimeMills(long endTimeMills) {
        boolean[] $jacocoInit = $jacocoInit();
        this.endTimeMills = endTimeMills;
        $jacocoInit[14] = true;
    }

    public long getStartTimeMills() {
        boolean[] $jacocoInit = $jacocoInit();
        long startTimeMills = this.startTimeMills;
        $jacocoInit[15] = true;
        return startTimeMills;
    }

    public void setStartTimeMills(long startTimeMills) {
        boolean[] $jacocoInit = $jacocoInit();
        this.startTimeMills = startTimeMills;
        $jacocoInit[16] = true;
    }

    public KeyItem() {
        $jacocoInit()[0] = true;
    }

    private static /* synthetic */ boolean[] $jacocoInit() {
        boolean[] data = $jacocoData;
        if (data != null) {
            return data;
        }
        boolean[] probes = Offline.getProbes(597367154587847315L, "com/taltevo/android/plugin/accesscontrol/model/KeyItem", 17);
        $jacocoData = probes;
        return probes;
    }
}
