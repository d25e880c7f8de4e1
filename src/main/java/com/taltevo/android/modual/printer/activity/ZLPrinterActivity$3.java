package com.taltevo.android.modual.printer.activity;

import com.google.gson.reflect.TypeToken;
import com.gprinter.command.EscCommand;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class ZLPrinterActivity$3 extends TypeToken<EscCommand> {
    private static transient boolean[] $jacocoData = null;
    final ZLPrinterActivity this$0;

    ZLPrinterActivity$3(ZLPrinterActivity this$0) {
        boolean[] $jacocoInit = $jacocoInit();
        this.this$0 = this$0;
        $jacocoInit[0] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] data = $jacocoData;
        if (data != null) {
            return data;
        }
        boolean[] probes = Offline.getProbes(-6327532609029281093L, "com/taltevo/android/modual/printer/activity/ZLPrinterActivity$3", 1);
        $jacocoData = probes;
        return probes;
    }
}
