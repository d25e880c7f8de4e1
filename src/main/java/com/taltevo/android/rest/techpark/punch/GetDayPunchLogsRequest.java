package com.taltevo.android.rest.techpark.punch;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.techpark.punch.GetDayPunchLogsCommand;
import com.taltevo.rest.techpark.punch.PunchGetDayPunchLogsRestResponse;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

public class GetDayPunchLogsRequest extends RestRequestBase {
    private static transient boolean[] $jacocoData;

    public GetDayPunchLogsRequest(Context context, GetDayPunchLogsCommand command) {
        super(context, command);
        boolean[] probes = $jacocoInit();
        probes[0] = true;

        setApi("/techpark/punch/getDayPunchLogs");
        probes[1] = true;
        setResponseClazz(PunchGetDayPunchLogsRestResponse.class);
        probes[2] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes != null) {
            return probes;
        }
        probes = Offline.getProbes(-519633039854766253L, "com/taltevo/android/rest/techpark/punch/GetDayPunchLogsRequest", 3);
        $jacocoData = probes;
        return $jacocoData;
    }
}
