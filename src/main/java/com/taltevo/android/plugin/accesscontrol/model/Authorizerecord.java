package com.taltevo.android.plugin.accesscontrol.model;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

public class Authorizerecord {
    private static transient boolean[] $jacocoData = null;
    private String keyName;
    private String authorizeMan;
    private String time;

    public String getKeyName() {
        boolean[] probes = $jacocoInit();
        String keyName = this.keyName;
        probes[1] = true;
        return keyName;
    }

    public void setKeyName(String keyName) {
        boolean[] probes = $jacocoInit();
        this.keyName = keyName;
        probes[2] = true;
    }

    public String getAuthorizeMan() {
        boolean[] probes = $jacocoInit();
        String authorizeMan = this.authorizeMan;
        probes[3] = true;
        return authorizeMan;
    }

    public void setAuthorizeMan(String authorizeMan) {
        boolean[] probes = $jacocoInit();
        this.authorizeMan = authorizeMan;
        probes[4] = true;
    }

    public String getTime() {
        boolean[] probes = $jacocoInit();
        String time = this.time;
        probes[5] = true;
        return time;
    }

    public void setTime(String time) {
        boolean[] probes = $jacocoInit();
        this.time = time;
        probes[6] = true;
    }

    public Authorizerecord() {
        $jacocoInit()[0] = true;
    }

    private static /* synthetic */ boolean[] $jacocoInit() {
        boolean[] data = $jacocoData;
        if (data != null) {
            return data;
        }
        boolean[] probes = Offline.getProbes(2453072436812152505L, "com/taltevo/android/plugin/accesscontrol/model/Authorizerecord", 7);
        $jacocoData = probes;
        return probes;
    }
}
