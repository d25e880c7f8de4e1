package com.taltevo.android.plugin.accesscontrol;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

// Maps UiSence ordinals to the case labels used by switches over UiSence.
class AccessGroupingActivity$3 {
    private static transient boolean[] $jacocoData = null;
    static final int[] $SwitchMap$com$taltevo$android$plugin$accesscontrol$AccessGroupingActivity$UiSence;

    static {
        boolean[] zs = $jacocoInit();
        $SwitchMap$com$taltevo$android$plugin$accesscontrol$AccessGroupingActivity$UiSence = new int[AccessGroupingActivity.UiSence.values().length];
        try {
            zs[0] = true;
            $SwitchMap$com$taltevo$android$plugin$accesscontrol$AccessGroupingActivity$UiSence[AccessGroupingActivity.UiSence.LOADING.ordinal()] = 1;
            zs[1] = true;
        } catch (NoSuchFieldError e) {
            zs[2] = true;
        }
        try {
            $SwitchMap$com$taltevo$android$plugin$accesscontrol$AccessGroupingActivity$UiSence[AccessGroupingActivity.UiSence.LOADING_SUCCESS.ordinal()] = 2;
            zs[3] = true;
        } catch (NoSuchFieldError e) {
            zs[4] = true;
        }
        try {
            $SwitchMap$com$taltevo$android$plugin$accesscontrol$AccessGroupingActivity$UiSence[AccessGroupingActivity.UiSence.LOADING_FAILED.ordinal()] = 3;
            zs[5] = true;
        } catch (NoSuchFieldError e) {
            zs[6] = true;
        }
        try {
            $SwitchMap$com$taltevo$android$plugin$accesscontrol$AccessGroupingActivity$UiSence[AccessGroupingActivity.UiSence.LOADING_EMPTY.ordinal()] = 4;
            zs[7] = true;
        } catch (NoSuchFieldError e) {
            zs[8] = true;
        }
        zs[9] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] zs = $jacocoData;
        if (zs == null) {
            zs = Offline.getProbes(6337110342432065543L, "com/taltevo/android/plugin/accesscontrol/AccessGroupingActivity$3", 10);
            $jacocoData = zs;
        }
        return zs;
    }
}
