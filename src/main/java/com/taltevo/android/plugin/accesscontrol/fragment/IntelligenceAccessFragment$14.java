package com.taltevo.android.plugin.accesscontrol.fragment;

import com.taltevo.android.sdk.widget.dialog.UpgradeDialog;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class IntelligenceAccessFragment$14 implements UpgradeDialog.OnConfirmClickedListener {
    private static transient boolean[] probeData;

    final /* synthetic */ IntelligenceAccessFragment this$0;

    IntelligenceAccessFragment$14(IntelligenceAccessFragment fragment) {
        boolean[] probes = $jacocoInit();
        this.this$0 = fragment;
        probes[0] = true;
    }

    @Override
    public void onCancelClicked() {
        $jacocoInit()[1] = true;
    }

    @Override
    public void onConfirmClicked() {
        boolean[] probes = $jacocoInit();
        this.this$0.loadUpgradeMsg(IntelligenceAccessFragment.access$100(this.this$0), IntelligenceAccessFragment.access$2400(this.this$0));
        probes[2] = true;
    }

    private static /* synthetic */ boolean[] $jacocoInit() {
        boolean[] probes = probeData;
        if (probes != null) {
            return probes;
        }
        probes = Offline.getProbes(8683915356172521914L, "com/taltevo/android/plugin/accesscontrol/fragment/IntelligenceAccessFragment$14", 3);
        probeData = probes;
        return probes;
    }
}
