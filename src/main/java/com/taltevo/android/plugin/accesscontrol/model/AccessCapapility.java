/*
 * Carries two int capability values, isSupportSmart and isSupportQR, as a Serializable bean with a
 * no-argument constructor; both fields read zero until their setters run.
 */
package com.taltevo.android.plugin.accesscontrol.model;

import java.io.Serializable;

public class AccessCapapility implements Serializable{

    private int isSupportSmart;
    private int isSupportQR;

    public int getIsSupportSmart() {
        return this.isSupportSmart;
    }

    public void setIsSupportSmart(int isSupportSmart) {
        this.isSupportSmart = isSupportSmart;
    }

    public int getIsSupportQR() {
        return this.isSupportQR;
    }

    public void setIsSupportQR(int isSupportQR) {
        this.isSupportQR = isSupportQR;
    }

    public AccessCapapility() {
    }
}
