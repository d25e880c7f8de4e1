package com.taltevo.android.contacts.fragment;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.ui.user.SceneType;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class ContactsMultiChooseFragment$3 {
    private static transient boolean[] $jacocoData = null;
    static final int[] $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState;
    static final int[] $SwitchMap$com$taltevo$rest$ui$user$SceneType;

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
        $SwitchMap$com$taltevo$rest$ui$user$SceneType = new int[SceneType.values().length];
        try {
            $jacocoInit[7] = true;
            $SwitchMap$com$taltevo$rest$ui$user$SceneType[SceneType.DEFAULT.ordinal()] = 1;
            $jacocoInit[8] = true;
        } catch (NoSuchFieldError e) {
            $jacocoInit[9] = true;
        }
        try {
            $SwitchMap$com$taltevo$rest$ui$user$SceneType[SceneType.FAMILY.ordinal()] = 2;
            $jacocoInit[10] = true;
        } catch (NoSuchFieldError e) {
            $jacocoInit[11] = true;
        }
        try {
            $SwitchMap$com$taltevo$rest$ui$user$SceneType[SceneType.PM_ADMIN.ordinal()] = 3;
            $jacocoInit[12] = true;
        } catch (NoSuchFieldError e) {
            $jacocoInit[13] = true;
        }
        try {
            $SwitchMap$com$taltevo$rest$ui$user$SceneType[SceneType.PARK_TOURIST.ordinal()] = 4;
            $jacocoInit[14] = true;
        } catch (NoSuchFieldError e) {
            $jacocoInit[15] = true;
        }
        try {
            $SwitchMap$com$taltevo$rest$ui$user$SceneType[SceneType.ENTERPRISE.ordinal()] = 5;
            $jacocoInit[16] = true;
        } catch (NoSuchFieldError e) {
            $jacocoInit[17] = true;
        }
        try {
            $SwitchMap$com$taltevo$rest$ui$user$SceneType[SceneType.ENTERPRISE_NOAUTH.ordinal()] = 6;
            $jacocoInit[18] = true;
        } catch (NoSuchFieldError e) {
            $jacocoInit[19] = true;
        }
        $jacocoInit[20] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] zArr = $jacocoData;
        if (zArr != null) {
            return zArr;
        }
        boolean[] probes = Offline.getProbes(4642373947215226380L, "com/taltevo/android/contacts/fragment/ContactsMultiChooseFragment$3", 21);
        $jacocoData = probes;
        return probes;
    }
}
