package com.taltevo.android.plugin.accesscontrol.fragment;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class IntelligenceAccessFragment$12 implements Runnable {
    private static transient boolean[] probeData;

    final /* synthetic */ IntelligenceAccessFragment this$0;

    IntelligenceAccessFragment$12(IntelligenceAccessFragment fragment) {
        boolean[] probes = $jacocoInit();
        this.this$0 = fragment;
        probes[0] = true;
    }

    @Override
    public void run() {
        boolean[] probes = $jacocoInit();
        if (IntelligenceAccessFragment.access$2200(this.this$0) >= IntelligenceAccessFragment.access$2300(this.this$0)) {
            probes[1] = true;
        } else {
            probes[2] = true;
            this.this$0.upgrade();
            probes[3] = true;
            IntelligenceAccessFragment.access$2208(this.this$0);
            probes[4] = true;
        }
        probes[5] = true;
    }

    private static /* synthetic */ boolean[] $jacocoInit() {
        boolean[] probes = probeData;
        if (probes != null) {
            return probes;
        }
        probes = Offline.getProbes(-617030439767878381L, "com/taltevo/android/plugin/accesscontrol/fragment/IntelligenceAccessFragment$12", 6);
        probeData = probes;
        return probes;
    }
}
