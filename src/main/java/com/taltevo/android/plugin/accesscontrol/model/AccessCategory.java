package com.taltevo.android.plugin.accesscontrol.model;

import java.io.Serializable;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

public class AccessCategory implements Serializable {
    private static transient boolean[] $jacocoData = null;
    private long id;
    private String name;
    private byte communityType;
    private boolean isSelect;

    public long getId() {
        boolean[] probes = $jacocoInit();
        long id = this.id;
        probes[1] = true;
        return id;
    }

    public void setId(long id) {
        boolean[] probes = $jacocoInit();
        this.id = id;
        probes[2] = true;
    }

    public String getName() {
        boolean[] probes = $jacocoInit();
        String name = this.name;
        probes[3] = true;
        return name;
    }

    public void setName(String name) {
        boolean[] probes = $jacocoInit();
        this.name = name;
        probes[4] = true;
    }

    public byte getCommunityType() {
        boolean[] probes = $jacocoInit();
        byte communityType = this.communityType;
        probes[5] = true;
        return communityType;
    }

    public void setCommunityType(byte communityType) {
        boolean[] probes = $jacocoInit();
        this.communityType = communityType;
        probes[6] = true;
    }

    public boolean isSelect() {
        boolean[] probes = $jacocoInit();
        boolean isSelect = this.isSelect;
        probes[7] = true;
        return isSelect;
    }

    public void setSelect(boolean select) {
        boolean[] probes = $jacocoInit();
        this.isSelect = select;
        probes[8] = true;
    }

    public AccessCategory() {
        $jacocoInit()[0] = true;
    }

    private static /* synthetic */ boolean[] $jacocoInit() {
        boolean[] data = $jacocoData;
        if (data != null) {
            return data;
        }
        boolean[] probes = Offline.getProbes(-6324916672581254306L, "com/taltevo/android/plugin/accesscontrol/model/AccessCategory", 9);
        $jacocoData = probes;
        return probes;
    }
}
