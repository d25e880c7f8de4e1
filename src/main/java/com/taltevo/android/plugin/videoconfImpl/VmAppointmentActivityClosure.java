package com.taltevo.android.plugin.videoconfImpl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class VmAppointmentActivityClosure extends BroadcastReceiver {
    private static transient boolean[] $jacocoData = null;
    final VmAppointmentActivity activity;

    VmAppointmentActivityClosure(VmAppointmentActivity appointmentActivity) {
        super();
        boolean[] probes = $jacocoInit();
        this.activity = appointmentActivity;
        probes[0] = true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean[] probes = $jacocoInit();
        this.activity.loadFirstPageAndScrollToTop(true);
        probes[1] = true;
    }

    private static /* synthetic */ boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes != null) {
            return probes;
        }
        boolean[] loadedProbes = Offline.getProbes(5994397741548438909L, "com/taltevo/android/plugin/videoconfImpl/VmAppointmentActivity$1", 2);
        $jacocoData = loadedProbes;
        return loadedProbes;
    }
}
