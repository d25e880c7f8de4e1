/*
 * Mutable holder for one door's QR key data: an auth id, QR type and code, door name, key and
 * floor lists, a chosen floor, an auth level and a timeout. Every accessor reads or writes its
 * field directly with no checks, and the class is not Serializable.
 */
package com.taltevo.android.plugin.accesscontrol.model;

import java.util.ArrayList;

public class DoorAccessQRKey {
    private long authId;
    private String qrType;
    private String qrCode;
    private String doorName;
    /**
     * getKeys and setKeys share this list by reference, so changes a caller makes to it show up
     * here.
     */
    private ArrayList<String> keys; //后台返回的key列表
    private ArrayList<Integer> floors; //后台返回楼层

    /**
     * Held apart from floors; nothing here checks that it appears in that list, and it reads 0
     * until set.
     */
    private int choosenFloor;
    private int authLevel;

    private long qrTimeout;

    public long getAuthId() {
        return this.authId;
    }

    public void setAuthId(long authId) {
        this.authId = authId;
    }

    public String getQrType() {
        return this.qrType;
    }

    public void setQrType(String qrType) {
        this.qrType = qrType;
    }

    public String getQrCode() {
        return this.qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getDoorName() {
        return this.doorName;
    }

    public void setDoorName(String doorName) {
        this.doorName = doorName;
    }

    public ArrayList<String> getKeys() {
        return this.keys;
    }

    public void setKeys(ArrayList<String> keys) {
        this.keys = keys;
    }

    public ArrayList<Integer> getFloors() {
        return this.floors;
    }

    public void setFloors(ArrayList<Integer> floors) {
        this.floors = floors;
    }

    public int getChoosenFloor() {
        return this.choosenFloor;
    }

    public void setChoosenFloor(int choosenFloor) {
        this.choosenFloor = choosenFloor;
    }

    public int getAuthLevel() {
        return this.authLevel;
    }

    public void setAuthLevel(int authLevel) {
        this.authLevel = authLevel;
    }

    public long getQrTimeout() {
        return this.qrTimeout;
    }

    public void setQrTimeout(long qrTimeout) {
        this.qrTimeout = qrTimeout;
    }

    public DoorAccessQRKey() {
    }
}
