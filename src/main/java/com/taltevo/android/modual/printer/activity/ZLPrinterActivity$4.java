package com.taltevo.android.modual.printer.activity;

import com.google.gson.reflect.TypeToken;
import com.gprinter.command.TscCommand;

import java.util.List;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class ZLPrinterActivity$4 extends TypeToken<List<TscCommand>> {
    private static transient boolean[] $jacocoData = null;
    final ZLPrinterActivity this$0;

    ZLPrinterActivity$4(ZLPrinterActivity this$0) {
        boolean[] $jacocoInit = $jacocoInit();
        this.this$0 = this$0;
        $jacocoInit[0] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] data = $jacocoData;
        if (data != null) {
            return data;
        }
        boolean[] probes = Offline.getProbes(2276380183202819809L, "com/taltevo/android/modual/printer/activity/ZLPrinterActivity$4", 1);
        $jacocoData = probes;
        return probes;
    }
}
