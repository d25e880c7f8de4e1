package com.taltevo.android.plugin.accesscontrol.model;

import java.io.Serializable;

public class AccessCapapility implements Serializable{

    private int isSupportSmart;
    private int isSupportQR;

    public int getIsSupportSmart() {
        int isSupportSmart = this.isSupportSmart;
        return isSupportSmart;
    }

    public void setIsSupportSmart(int isSupportSmart) {
        this.isSupportSmart = isSupportSmart;
    }

    public int getIsSupportQR() {
        int isSupportQR = this.isSupportQR;
        return isSupportQR;
    }

    public void setIsSupportQR(int isSupportQR) {
        this.isSupportQR = isSupportQR;
    }

    public AccessCapapility() {
    }

}
