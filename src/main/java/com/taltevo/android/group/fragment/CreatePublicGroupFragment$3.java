package com.taltevo.android.group.fragment;

import com.taltevo.android.volley.vendor.RestRequestBase;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class CreatePublicGroupFragment$3 {
    private static transient boolean[] $jacocoData;
    // Maps RestState ordinals to the case indices of a switch statement
    static final int[] $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState;

    static {
        boolean[] $jacocoInit = $jacocoInit();
        $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState = new int[RestRequestBase.RestState.values().length];
        try {
            $jacocoInit[0] = true;
            $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState[RestRequestBase.RestState.IDEL.ordinal()] = 1;
            $jacocoInit[1] = true;
        } catch (NoSuchFieldError e) {
            $jacocoInit[2] = true;
        }
        try {
            $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState[RestRequestBase.RestState.RUNNING.ordinal()] = 2;
            $jacocoInit[3] = true;
        } catch (NoSuchFieldError e) {
            $jacocoInit[4] = true;
        }
        try {
            $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState[RestRequestBase.RestState.DONE.ordinal()] = 3;
            $jacocoInit[5] = true;
        } catch (NoSuchFieldError e) {
            $jacocoInit[6] = true;
        }
        try {
            $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState[RestRequestBase.RestState.QUIT.ordinal()] = 4;
            $jacocoInit[7] = true;
        } catch (NoSuchFieldError e) {
            $jacocoInit[8] = true;
        }
        $jacocoInit[9] = true;
    }

    private static /* synthetic */ boolean[] $jacocoInit() {
        boolean[] zArr = $jacocoData;
        if (zArr != null) {
            return zArr;
        }
        boolean[] probes = Offline.getProbes(-6875542168909378392L, "com/taltevo/android/group/fragment/CreatePublicGroupFragment$3", 10);
        $jacocoData = probes;
        return probes;
    }
}
