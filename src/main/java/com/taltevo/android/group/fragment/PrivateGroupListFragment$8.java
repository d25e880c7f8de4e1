package com.taltevo.android.group.fragment;

import com.taltevo.android.volley.vendor.RestRequestBase;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class PrivateGroupListFragment$8 {
    private static transient boolean[] $jacocoData = null;
    static final int[] $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState;

    static {
        boolean[] $jacocoInit = $jacocoInit();
        $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState = new int[RestRequestBase.RestState.values().length];
        try {
            $jacocoInit[0] = true;
            $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState[RestRequestBase.RestState.DONE.ordinal()] = 1;
            $jacocoInit[1] = true;
        } catch (NoSuchFieldError e) {
            $jacocoInit[2] = true;
        }
        try {
            $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState[RestRequestBase.RestState.QUIT.ordinal()] = 2;
            $jacocoInit[3] = true;
        } catch (NoSuchFieldError e) {
            $jacocoInit[4] = true;
        }
        $jacocoInit[5] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] data = $jacocoData;
        if (data != null) {
            return data;
        }
        boolean[] probes = Offline.getProbes(-2196025516695406666L, "com/taltevo/android/group/fragment/PrivateGroupListFragment$8", 6);
        $jacocoData = probes;
        return probes;
    }
}
