package com.taltevo.android.modual.activity.fragment;

import com.taltevo.android.modual.activity.ActivityScope;
import com.taltevo.android.volley.vendor.RestRequestBase;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class OfficialActivitesFragment$5 {
    private static transient /* synthetic */ boolean[] $jacocoData;
    static final /* synthetic */ int[] $SwitchMap$com$taltevo$android$modual$activity$ActivityScope;
    static final /* synthetic */ int[] $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState;

    static {
        boolean[] probes = OfficialActivitesFragment$5.$jacocoInit();
        $SwitchMap$com$taltevo$android$modual$activity$ActivityScope = new int[ActivityScope.values().length];
        try {
            probes[0] = true;
            $SwitchMap$com$taltevo$android$modual$activity$ActivityScope[ActivityScope.COMMUNITY.ordinal()] = 1;
            probes[1] = true;
        } catch (NoSuchFieldError e) {
            probes[2] = true;
        }
        try {
            $SwitchMap$com$taltevo$android$modual$activity$ActivityScope[ActivityScope.CITY.ordinal()] = 2;
            probes[3] = true;
        } catch (NoSuchFieldError e) {
            probes[4] = true;
        }
        $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState = new int[RestRequestBase.RestState.values().length];
        try {
            probes[5] = true;
            $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState[RestRequestBase.RestState.RUNNING.ordinal()] = 1;
            probes[6] = true;
        } catch (NoSuchFieldError e) {
            probes[7] = true;
        }
        try {
            $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState[RestRequestBase.RestState.DONE.ordinal()] = 2;
            probes[8] = true;
        } catch (NoSuchFieldError e) {
            probes[9] = true;
        }
        try {
            $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState[RestRequestBase.RestState.QUIT.ordinal()] = 3;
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
        probes = Offline.getProbes(9140761360134585740L, "com/taltevo/android/modual/activity/fragment/OfficialActivitesFragment$5", 13);
        $jacocoData = probes;
        return probes;
    }
}
