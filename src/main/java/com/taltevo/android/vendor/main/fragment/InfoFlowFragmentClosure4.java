package com.taltevo.android.vendor.main.fragment;

import android.database.DataSetObserver;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class InfoFlowFragmentClosure4 extends DataSetObserver {
    private static transient boolean[] $jacocoData;
    final InfoFlowFragment fragment;

    @Override
    public void onChanged() {
        boolean[] $jacocoInit = $jacocoInit();
        InfoFlowFragment.access$600(this.fragment);
        $jacocoInit[1] = true;
    }

    @Override
    public void onInvalidated() {
        boolean[] $jacocoInit = $jacocoInit();
        super.onInvalidated();
        $jacocoInit[2] = true;
    }

    InfoFlowFragmentClosure4(InfoFlowFragment fragment) {
        boolean[] $jacocoInit = $jacocoInit();
        this.fragment = fragment;
        $jacocoInit[0] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes != null) {
            return probes;
        }
        probes = Offline.getProbes(905097287218679554L, "com/taltevo/android/vendor/main/fragment/InfoFlowFragment$4", 3);
        $jacocoData = probes;
        return probes;
    }
}
