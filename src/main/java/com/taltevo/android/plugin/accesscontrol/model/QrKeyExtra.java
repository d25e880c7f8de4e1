/*
 * Mutable holder for extra QR key data: a list of key strings, a list of integer storey entries,
 * and two int fields. Getters return the stored list references themselves, so changes made
 * through a returned list show up here. The lists stay null and the ints stay 0 until set.
 */
package com.taltevo.android.plugin.accesscontrol.model;

import java.util.ArrayList;

public class QrKeyExtra {

    private ArrayList<String> keys;
    private ArrayList<Integer> storeyAuthList;
    private int authStorey;
    private int authLevel;

    public QrKeyExtra() {}

    public ArrayList<String> getKeys() {
        return keys;
    }

    public void setKeys(ArrayList<String> keys) {
        this.keys = keys;
    }

    public ArrayList<Integer> getStoreyAuthList() {
        return storeyAuthList;
    }

    public void setStoreyAuthList(ArrayList<Integer> storeyAuthList) {
        this.storeyAuthList = storeyAuthList;
    }

    public int getAuthStorey() {
        return authStorey;
    }

    public void setAuthStorey(int authStorey) {
        this.authStorey = authStorey;
    }

    public int getAuthLevel() {
        return authLevel;
    }

    public void setAuthLevel(int authLevel) {
        this.authLevel = authLevel;
    }

}
