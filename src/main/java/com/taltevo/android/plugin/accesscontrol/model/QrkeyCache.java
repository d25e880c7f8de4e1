/*
 * Pairs a user id with a list of DoorAccessQRKey entries. The list is stored by reference and
 * stays null until setDataList is called, and userId starts at 0.
 */
package com.taltevo.android.plugin.accesscontrol.model;

import java.util.ArrayList;

public class QrkeyCache {

    private long userId;
    private ArrayList<DoorAccessQRKey> dataList;

    public QrkeyCache() { }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public ArrayList<DoorAccessQRKey> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<DoorAccessQRKey> dataList) {
        this.dataList = dataList;
    }
}
