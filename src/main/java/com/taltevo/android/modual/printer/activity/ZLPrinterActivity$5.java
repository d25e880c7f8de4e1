package com.taltevo.android.modual.printer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.developer.ELog;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class ZLPrinterActivity$5 extends BroadcastReceiver {
    private static transient boolean[] $jacocoData = null;
    final ZLPrinterActivity this$0;

    ZLPrinterActivity$5(ZLPrinterActivity this$0) {
        boolean[] $jacocoInit = $jacocoInit();
        this.this$0 = this$0;
        $jacocoInit[0] = true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean[] $jacocoInit = $jacocoInit();
        if ("action.connect.status".equals(intent.getAction())) {
            $jacocoInit[2] = true;
            int workingState = intent.getIntExtra("connect.status", 0);
            $jacocoInit[3] = true;
            int id = intent.getIntExtra("printer.id", 0);
            if (id != 0) {
                $jacocoInit[4] = true;
                return;
            }
            ZLPrinterActivity.access$200(this.this$0).setPortOpenState(false);
            int resourcesId = R.string.zlprinter_connected;
            if (workingState == 2) {
                $jacocoInit[5] = true;
                ELog.d(ZLPrinterActivity.access$700(), "printer connecting...");
                $jacocoInit[6] = true;
                ZLPrinterActivity.access$800(this.this$0).setEnabled(false);
                $jacocoInit[7] = true;
                ZLPrinterActivity.access$800(this.this$0).setText(R.string.zlprinter_connecting);
                resourcesId = R.string.zlprinter_connecting;
                $jacocoInit[8] = true;
            } else if (workingState == 0) {
                $jacocoInit[9] = true;
                ELog.d(ZLPrinterActivity.access$700(), "printer none...");
                $jacocoInit[10] = true;
                ZLPrinterActivity.access$800(this.this$0).setEnabled(true);
                $jacocoInit[11] = true;
                ZLPrinterActivity.access$800(this.this$0).setText(R.string.zlprinter_connect);
                resourcesId = R.string.zlprinter_disconnect;
                $jacocoInit[12] = true;
            } else if (workingState == 5) {
                $jacocoInit[13] = true;
                ELog.d(ZLPrinterActivity.access$700(), "printer valid...");
                $jacocoInit[14] = true;
                ZLPrinterActivity.access$800(this.this$0).setEnabled(true);
                $jacocoInit[15] = true;
                ZLPrinterActivity.access$800(this.this$0).setText(R.string.zlprinter_cut);
                $jacocoInit[16] = true;
                ZLPrinterActivity.access$200(this.this$0).setPortOpenState(true);
                resourcesId = R.string.zlprinter_connected;
                $jacocoInit[17] = true;
            } else if (workingState != 4) {
                $jacocoInit[18] = true;
            } else {
                $jacocoInit[19] = true;
                ELog.d(ZLPrinterActivity.access$700(), "printer invalid...");
                $jacocoInit[20] = true;
                ZLPrinterActivity.access$800(this.this$0).setEnabled(true);
                $jacocoInit[21] = true;
                ZLPrinterActivity.access$800(this.this$0).setText(R.string.zlprinter_connect);
                resourcesId = R.string.zlprinter_disconnect;
                $jacocoInit[22] = true;
            }
            if (workingState == 2) {
                $jacocoInit[23] = true;
            } else if (workingState == 0) {
                $jacocoInit[24] = true;
            } else if (workingState == 5) {
                $jacocoInit[25] = true;
            } else if (workingState != 4) {
                $jacocoInit[26] = true;
                $jacocoInit[31] = true;
                return;
            } else {
                $jacocoInit[27] = true;
            }
            TextView statusView = ZLPrinterActivity.access$900(this.this$0);
            String statusFormat = this.this$0.getResources().getString(R.string.zlprinter_status);
            Object[] statusArgs = new Object[2];
            statusArgs[0] = this.this$0.getResources().getString(R.string.zlprinter_bluetooth_paired);
            statusArgs[1] = this.this$0.getResources().getString(resourcesId);
            statusView.setText(String.format(statusFormat, statusArgs));
            $jacocoInit[28] = true;
            ZLPrinterActivity.access$1000(this.this$0);
            $jacocoInit[29] = true;
            ZLPrinterActivity.access$100(this.this$0).updatePortParam(0, ZLPrinterActivity.access$200(this.this$0));
            $jacocoInit[30] = true;
            $jacocoInit[31] = true;
            return;
        }
        $jacocoInit[1] = true;
        $jacocoInit[31] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] data = $jacocoData;
        if (data != null) {
            return data;
        }
        boolean[] probes = Offline.getProbes(-3760301584599115100L, "com/taltevo/android/modual/printer/activity/ZLPrinterActivity$5", 32);
        $jacocoData = probes;
        return probes;
    }
}
