package com.taltevo.android.rest.techpark.punch;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.techpark.punch.PunchClockCommand;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

public class PunchClockRequest extends RestRequestBase {
    private static transient boolean[] $jacocoData;

    public PunchClockRequest(Context context, PunchClockCommand command) {
        super(context, command);
        boolean[] probes = $jacocoInit();
        probes[0] = true;

        setApi("/techpark/punch/punchClock");
        probes[1] = true;
        setResponseClazz(PunchClockRestResponse.class);
        probes[2] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes != null) {
            return probes;
        }
        probes = Offline.getProbes(6587659145378756814L, "com/taltevo/android/rest/techpark/punch/PunchClockRequest", 3);
        $jacocoData = probes;
        return $jacocoData;
    }
}
