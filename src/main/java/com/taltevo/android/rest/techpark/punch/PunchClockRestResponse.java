package com.taltevo.android.rest.techpark.punch;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.techpark.punch.PunchClockResponse;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

public class PunchClockRestResponse extends RestResponseBase {
    private static transient boolean[] $jacocoData;
    private PunchClockResponse response;

    public PunchClockRestResponse() {
        super();
        boolean[] probes = PunchClockRestResponse.$jacocoInit();
        probes[0] = true;
    }

    public PunchClockResponse getResponse() {
        boolean[] probes = PunchClockRestResponse.$jacocoInit();
        PunchClockResponse punchClockResponse = this.response;
        probes[1] = true;
        return punchClockResponse;
    }

    public void setResponse(PunchClockResponse punchClockResponse) {
        boolean[] probes = PunchClockRestResponse.$jacocoInit();
        this.response = punchClockResponse;
        probes[2] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] probes;
        boolean[] cached = $jacocoData;
        if (cached != null) {
            return cached;
        }
        cached = probes = Offline.getProbes(4276719480996721525L, "com/taltevo/android/rest/techpark/punch/PunchClockRestResponse", 3);
        $jacocoData = probes;
        return cached;
    }
}
