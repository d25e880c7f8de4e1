package com.taltevo.android.group.fragment;

import com.taltevo.android.volley.vendor.RestRequestBase;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class GroupManagerApplyHandleFragment$1 {
    private static transient boolean[] $jacocoData;
    // Maps RestState ordinals to the case indices of a switch statement
    static final int[] $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState;

    static {
        boolean[] $jacocoInit = $jacocoInit();
        $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState = new int[RestRequestBase.RestState.values().length];
        try {
            $jacocoInit[0] = true;
            $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState[RestRequestBase.RestState.RUNNING.ordinal()] = 1;
            $jacocoInit[1] = true;
        } catch (NoSuchFieldError e) {
            $jacocoInit[2] = true;
        }
        try {
            $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState[RestRequestBase.RestState.DONE.ordinal()] = 2;
            $jacocoInit[3] = true;
        } catch (NoSuchFieldError e) {
            $jacocoInit[4] = true;
        }
        try {
            $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState[RestRequestBase.RestState.QUIT.ordinal()] = 3;
            $jacocoInit[5] = true;
        } catch (NoSuchFieldError e) {
            $jacocoInit[6] = true;
        }
        $jacocoInit[7] = true;
    }

    private static /* synthetic */ boolean[] $jacocoInit() {
        boolean[] zArr = $jacocoData;
        if (zArr != null) {
            return zArr;
        }
        boolean[] probes = Offline.getProbes(7139790637597989407L, "com/taltevo/android/group/fragment/GroupManagerApplyHandleFragment$1", 8);
        $jacocoData = probes;
        return probes;
    }
}
