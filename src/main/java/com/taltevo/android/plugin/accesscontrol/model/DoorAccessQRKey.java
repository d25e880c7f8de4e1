package com.taltevo.android.plugin.accesscontrol.model;

import java.util.ArrayList;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

public class DoorAccessQRKey {
    private static transient boolean[] $jacocoData = null;
    private long authId;
    private String qrType;
    private String qrCode;
    private String doorName;
    private ArrayList<String> keys; //后台返回的key列表
    private ArrayList<Integer> floors; //后台返回楼层

    private int choosenFloor;
    private int authLevel;

    private long qrTimeout;

    public long getAuthId() {
        boolean[] $jacocoInit = $jacocoInit();
        long authId = this.authId;
        $jacocoInit[1] = true;
        return authId;
    }

    public void setAuthId(long authId) {
        boolean[] $jacocoInit = $jacocoInit();
        this.authId = authId;
        $jacocoInit[2] = true;
    }

    public String getQrType() {
        boolean[] $jacocoInit = $jacocoInit();
        String qrType = this.qrType;
        $jacocoInit[3] = true;
        return qrType;
    }

    public void setQrType(String qrType) {
        boolean[] $jacocoInit = $jacocoInit();
        this.qrType = qrType;
        $jacocoInit[4] = true;
    }

    public String getQrCode() {
        boolean[] $jacocoInit = $jacocoInit();
        String qrCode = this.qrCode;
        $jacocoInit[5] = true;
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        boolean[] $jacocoInit = $jacocoInit();
        this.qrCode = qrCode;
        $jacocoInit[6] = true;
    }

    public String getDoorName() {
        boolean[] $jacocoInit = $jacocoInit();
        String doorName = this.doorName;
        $jacocoInit[7] = true;
        return doorName;
    }

    public void setDoorName(String doorName) {
        boolean[] $jacocoInit = $jacocoInit();
        this.doorName = doorName;
        $jacocoInit[8] = true;
    }

    public ArrayList<String> getKeys() {
        boolean[] $jacocoInit = $jacocoInit();
        ArrayList<String> keys = this.keys;
        $jacocoInit[9] = true;
        return keys;
    }

    public void setKeys(ArrayList<String> keys) {
        boolean[] $jacocoInit = $jacocoInit();
        this.keys = keys;
        $jacocoInit[10] = true;
    }

    public ArrayList<Integer> getFloors() {
        boolean[] $jacocoInit = $jacocoInit();
        ArrayList<Integer> floors = this.floors;
        $jacocoInit[11] = true;
        return floors;
    }

    public void setFloors(ArrayList<Integer> floors) {
        boolean[] $jacocoInit = $jacocoInit();
        this.floors = floors;
        $jacocoInit[12] = true;
    }

    public int getChoosenFloor() {
        boolean[] $jacocoInit = $jacocoInit();
        int choosenFloor = this.choosenFloor;
        $jacocoInit[13] = true;
        return choosenFloor;
    }

    public void setChoosenFloor(int choosenFloor) {
        boolean[] $jacocoInit = $jacocoInit();
        this.choosenFloor = choosenFloor;
        $jacocoInit[14] = true;
    }

    public int getAuthLevel() {
        boolean[] $jacocoInit = $jacocoInit();
        int authLevel = this.authLevel;
        $jacocoInit[15] = true;
        return authLevel;
    }

    public void setAuthLevel(int authLevel) {
        boolean[] $jacocoInit = $jacocoInit();
        this.authLevel = authLevel;
        $jacocoInit[16] = true;
    }

    public long getQrTimeout() {
        boolean[] $jacocoInit = $jacocoInit();
        long qrTimeout = this.qrTimeout;
        $jacocoInit[17] = true;
        return qrTimeout;
    }

    public void setQrTimeout(long qrTimeout) {
        boolean[] $jacocoInit = $jacocoInit();
        this.qrTimeout = qrTimeout;
        $jacocoInit[18] = true;
    }

    public DoorAccessQRKey() {
        $jacocoInit()[0] = true;
    }

    private static /* synthetic */ boolean[] $jacocoInit() {
        boolean[] data = $jacocoData;
        if (data != null) {
            return data;
        }
        boolean[] probes = Offline.getProbes(-4726841002112791518L, "com/taltevo/android/plugin/accesscontrol/model/DoorAccessQRKey", 19);
        $jacocoData = probes;
        return probes;
    }
}
