package com.taltevo.android.plugin.propertyrepair;

import android.os.Handler;
import android.os.Message;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

// Hands the Integer carried by message 100 back to the activity.
class ChooseActivityClosure extends Handler {
    private static transient boolean[] $jacocoData = null;
    final ChooseActivity activity;

    ChooseActivityClosure(ChooseActivity activity) {
        boolean[] $jacocoInit = $jacocoInit();
        this.activity = activity;
        $jacocoInit[0] = true;
    }

    public void handleMessage(Message msg) {
        boolean[] $jacocoInit = $jacocoInit();
        super.handleMessage(msg);
        switch (msg.what) {
            case 100:
                $jacocoInit[2] = true;
                ChooseActivity.access$000(this.activity, (Integer) msg.obj);
                $jacocoInit[3] = true;
                break;
            default:
                $jacocoInit[1] = true;
                break;
        }
        $jacocoInit[4] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] data = $jacocoData;
        if (data == null) {
            data = Offline.getProbes(-8465835195750983622L,
                    "com/taltevo/android/plugin/propertyrepair/ChooseActivity$1", 5);
            $jacocoData = data;
        }
        return data;
    }
}
