package com.taltevo.android.plugin.videoconfImpl;

import android.text.style.ClickableSpan;
import android.view.View;

import com.taltevo.android.R;
import com.taltevo.android.support.utils.DeviceUtils;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class VmBuyaccountActivityClosure2 extends ClickableSpan {
    private static transient /* synthetic */ boolean[] $jacocoData;
    final VmBuyaccountActivity activity;

    VmBuyaccountActivityClosure2(VmBuyaccountActivity vmBuyaccountActivity) {
        boolean[] b = $jacocoInit();
        this.activity = vmBuyaccountActivity;
        b[0] = true;
    }

    public void onClick(View widget) {
        boolean[] b = $jacocoInit();
        DeviceUtils.call(this.activity, this.activity.getString(R.string.meeting_buyaccount_phone));
        b[1] = true;
    }

    private static /* synthetic */ boolean[] $jacocoInit() {
        boolean[] probes = VmBuyaccountActivityClosure2.$jacocoData;
        if (probes != null) {
            return probes;
        }
        boolean[] jacocoInit = Offline.getProbes(2587555770577170781L, "com/taltevo/android/plugin/videoconfImpl/VmBuyaccountActivity$2", 2);
        $jacocoData = jacocoInit;
        return jacocoInit;
    }
}
