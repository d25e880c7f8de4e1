package com.taltevo.android.plugin.accesscontrol.model;

import java.util.ArrayList;

public class DoorAccessQRKey {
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
        long authId = this.authId;
        return authId;
    }

    public void setAuthId(long authId) {
        this.authId = authId;
    }

    public String getQrType() {
        String qrType = this.qrType;
        return qrType;
    }

    public void setQrType(String qrType) {
        this.qrType = qrType;
    }

    public String getQrCode() {
        String qrCode = this.qrCode;
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getDoorName() {
        String doorName = this.doorName;
        return doorName;
    }

    public void setDoorName(String doorName) {
        this.doorName = doorName;
    }

    public ArrayList<String> getKeys() {
        ArrayList<String> keys = this.keys;
        return keys;
    }

    public void setKeys(ArrayList<String> keys) {
        this.keys = keys;
    }

    public ArrayList<Integer> getFloors() {
        ArrayList<Integer> floors = this.floors;
        return floors;
    }

    public void setFloors(ArrayList<Integer> floors) {
        this.floors = floors;
    }

    public int getChoosenFloor() {
        int choosenFloor = this.choosenFloor;
        return choosenFloor;
    }

    public void setChoosenFloor(int choosenFloor) {
        this.choosenFloor = choosenFloor;
    }

    public int getAuthLevel() {
        int authLevel = this.authLevel;
        return authLevel;
    }

    public void setAuthLevel(int authLevel) {
        this.authLevel = authLevel;
    }

    public long getQrTimeout() {
        long qrTimeout = this.qrTimeout;
        return qrTimeout;
    }

    public void setQrTimeout(long qrTimeout) {
        this.qrTimeout = qrTimeout;
    }

    public DoorAccessQRKey() {
    }

}
