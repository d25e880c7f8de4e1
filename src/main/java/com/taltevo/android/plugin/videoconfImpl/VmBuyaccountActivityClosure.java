package com.taltevo.android.plugin.videoconfImpl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class VmBuyaccountActivityClosure extends BroadcastReceiver {
    private static transient /* synthetic */ boolean[] $jacocoData;
    final VmBuyaccountActivity activity;

    VmBuyaccountActivityClosure(VmBuyaccountActivity vmBuyaccountActivity) {
        boolean[] b = $jacocoInit();
        this.activity = vmBuyaccountActivity;
        b[0] = true;
    }

    public void onReceive(Context context, Intent intent) {
        boolean[] b = $jacocoInit();
        VmBuysuccessActivity.actionActivity(this.activity, 0);
        b[1] = true;
        this.activity.finish();
        b[2] = true;
    }

    private static /* synthetic */ boolean[] $jacocoInit() {
        boolean[] probes = VmBuyaccountActivityClosure.$jacocoData;
        if (probes != null) {
            return probes;
        }
        boolean[] jacocoInit = Offline.getProbes(-5504610289465481827L, "com/taltevo/android/plugin/videoconfImpl/VmBuyaccountActivity$1", 3);
        $jacocoData = jacocoInit;
        return jacocoInit;
    }
}
