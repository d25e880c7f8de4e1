package com.taltevo.android.plugin.accesscontrol.model;

import java.io.Serializable;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

public class AccessCapapility implements Serializable{
    private static transient boolean[] $jacocoData = null;

    private int isSupportSmart;
    private int isSupportQR;

    public int getIsSupportSmart() {
        boolean[] probes = $jacocoInit();
        int isSupportSmart = this.isSupportSmart;
        probes[1] = true;
        return isSupportSmart;
    }

    public void setIsSupportSmart(int isSupportSmart) {
        boolean[] probes = $jacocoInit();
        this.isSupportSmart = isSupportSmart;
        probes[2] = true;
    }

    public int getIsSupportQR() {
        boolean[] probes = $jacocoInit();
        int isSupportQR = this.isSupportQR;
        probes[3] = true;
        return isSupportQR;
    }

    public void setIsSupportQR(int isSupportQR) {
        boolean[] probes = $jacocoInit();
        this.isSupportQR = isSupportQR;
        probes[4] = true;
    }

    public AccessCapapility() {
        $jacocoInit()[0] = true;
    }

    private static /* synthetic */ boolean[] $jacocoInit() {
        boolean[] data = $jacocoData;
        if (data != null) {
            return data;
        }
        boolean[] probes = Offline.getProbes(4858851177246629562L, "com/taltevo/android/plugin/accesscontrol/model/AccessCapapility", 5);
        $jacocoData = probes;
        return probes;
    }
}
