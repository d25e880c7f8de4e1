package com.taltevo.android.vendor.main.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class InfoFlowFragmentClosure6 extends BroadcastReceiver {
    private static transient boolean[] $jacocoData;
    final InfoFlowFragment fragment;

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean[] $jacocoInit = $jacocoInit();
        this.fragment.loadFirstPageAndScrollToTop();
        $jacocoInit[1] = true;
    }

    InfoFlowFragmentClosure6(InfoFlowFragment fragment) {
        boolean[] $jacocoInit = $jacocoInit();
        this.fragment = fragment;
        $jacocoInit[0] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes != null) {
            return probes;
        }
        probes = Offline.getProbes(3052556409872116591L, "com/taltevo/android/vendor/main/fragment/InfoFlowFragment$6", 2);
        $jacocoData = probes;
        return probes;
    }
}
