package com.taltevo.android.modual.printer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class ZLPrinterActivity$6 extends BroadcastReceiver {
    private static transient boolean[] $jacocoData = null;
    final ZLPrinterActivity this$0;

    ZLPrinterActivity$6(ZLPrinterActivity this$0) {
        boolean[] $jacocoInit = $jacocoInit();
        this.this$0 = this$0;
        $jacocoInit[0] = true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean[] $jacocoInit = $jacocoInit();
        String action = intent.getAction();
        $jacocoInit[1] = true;
        if (action.equals("android.bluetooth.device.action.ACL_DISCONNECTED")) {
            $jacocoInit[2] = true;
            ZLPrinterActivity.access$100(this.this$0).disconnectDevice(0);
            $jacocoInit[5] = true;
        } else if (action.equals("android.bluetooth.device.action.ACL_DISCONNECT_REQUESTED")) {
            $jacocoInit[4] = true;
            ZLPrinterActivity.access$100(this.this$0).disconnectDevice(0);
            $jacocoInit[5] = true;
        } else {
            $jacocoInit[3] = true;
        }
        $jacocoInit[6] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] data = $jacocoData;
        if (data != null) {
            return data;
        }
        boolean[] probes = Offline.getProbes(259692323754994824L, "com/taltevo/android/modual/printer/activity/ZLPrinterActivity$6", 7);
        $jacocoData = probes;
        return probes;
    }
}
