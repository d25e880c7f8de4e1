package com.taltevo.android.vendor.main.fragment;

import com.taltevo.android.modual.activity.ActivityScope;
import com.taltevo.android.volley.vendor.RestRequestBase;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class ActivitiesFragment$4 {
    static final int[] $SwitchMap$com$taltevo$android$modual$activity$ActivityScope;
    static final int[] $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState;
    private static transient boolean[] $jacocoData;

    static {
        boolean[] zArr = $jacocoInit();
        $SwitchMap$com$taltevo$android$modual$activity$ActivityScope = new int[ActivityScope.values().length];
        try {
            zArr[0] = true;
            $SwitchMap$com$taltevo$android$modual$activity$ActivityScope[ActivityScope.COMMUNITY.ordinal()] = 1;
            zArr[1] = true;
        } catch (NoSuchFieldError e) {
            zArr[2] = true;
        }
        try {
            $SwitchMap$com$taltevo$android$modual$activity$ActivityScope[ActivityScope.CITY.ordinal()] = 2;
            zArr[3] = true;
        } catch (NoSuchFieldError e) {
            zArr[4] = true;
        }
        $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState = new int[RestRequestBase.RestState.values().length];
        try {
            zArr[5] = true;
            $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState[RestRequestBase.RestState.RUNNING.ordinal()] = 1;
            zArr[6] = true;
        } catch (NoSuchFieldError e) {
            zArr[7] = true;
        }
        try {
            $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState[RestRequestBase.RestState.DONE.ordinal()] = 2;
            zArr[8] = true;
        } catch (NoSuchFieldError e) {
            zArr[9] = true;
        }
        try {
            $SwitchMap$com$taltevo$android$volley$vendor$RestRequestBase$RestState[RestRequestBase.RestState.QUIT.ordinal()] = 3;
            zArr[10] = true;
        } catch (NoSuchFieldError e) {
            zArr[11] = true;
        }
        zArr[12] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] zArr;
        boolean[] zArr2 = $jacocoData;
        if (zArr2 != null) {
            return zArr2;
        }
        zArr = Offline.getProbes(7149028334175561467L, "com/taltevo/android/vendor/main/fragment/ActivitiesFragment$4", 13);
        $jacocoData = zArr;
        return zArr;
    }
}
