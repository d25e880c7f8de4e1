package com.taltevo.android.modual.activity.fragment;

import com.taltevo.android.volley.vendor.RestRequestBase;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class ActivityEnrollDetailFragment$2 {
    private static transient /* synthetic */ boolean[] $jacocoData;
    static final /* synthetic */ int[] $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState;
    static final /* synthetic */ int[] $SwitchMap$com$taltevo$android$modual$activity$fragment$ActivityEnrollDetailFragment$UiScene;

    static {
        boolean[] probes = ActivityEnrollDetailFragment$2.$jacocoInit();
        $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState = new int[RestRequestBase.RestState.values().length];
        try {
            probes[0] = true;
            $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState[RestRequestBase.RestState.RUNNING.ordinal()] = 1;
            probes[1] = true;
        } catch (NoSuchFieldError e) {
            probes[2] = true;
        }
        try {
            $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState[RestRequestBase.RestState.QUIT.ordinal()] = 2;
            probes[3] = true;
        } catch (NoSuchFieldError e) {
            probes[4] = true;
        }
        $SwitchMap$com$taltevo$android$modual$activity$fragment$ActivityEnrollDetailFragment$UiScene = new int[ActivityEnrollDetailFragment.UiScene.values().length];
        try {
            probes[5] = true;
            $SwitchMap$com$taltevo$android$modual$activity$fragment$ActivityEnrollDetailFragment$UiScene[ActivityEnrollDetailFragment.UiScene.LOADING.ordinal()] = 1;
            probes[6] = true;
        } catch (NoSuchFieldError e) {
            probes[7] = true;
        }
        try {
            $SwitchMap$com$taltevo$android$modual$activity$fragment$ActivityEnrollDetailFragment$UiScene[ActivityEnrollDetailFragment.UiScene.LOADING_FAILED.ordinal()] = 2;
            probes[8] = true;
        } catch (NoSuchFieldError e) {
            probes[9] = true;
        }
        try {
            $SwitchMap$com$taltevo$android$modual$activity$fragment$ActivityEnrollDetailFragment$UiScene[ActivityEnrollDetailFragment.UiScene.LOADING_SUCCESS.ordinal()] = 3;
            probes[10] = true;
        } catch (NoSuchFieldError e) {
            probes[11] = true;
        }
        probes[12] = true;
    }

    private static /* synthetic */ boolean[] $jacocoInit() {
        boolean[] probes;
        boolean[] cachedProbes = $jacocoData;
        if (cachedProbes != null) {
            return cachedProbes;
        }
        probes = Offline.getProbes(-8211188813507792529L, "com/taltevo/android/modual/activity/fragment/ActivityEnrollDetailFragment$2", 13);
        $jacocoData = probes;
        return probes;
    }
}
