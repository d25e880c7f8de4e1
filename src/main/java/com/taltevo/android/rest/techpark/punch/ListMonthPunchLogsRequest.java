package com.taltevo.android.rest.techpark.punch;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.techpark.punch.ListMonthPunchLogsCommand;
import com.taltevo.rest.techpark.punch.PunchListMonthPunchLogsRestResponse;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

public class ListMonthPunchLogsRequest extends RestRequestBase {
    private static transient boolean[] $jacocoData;

    public ListMonthPunchLogsRequest(Context context, ListMonthPunchLogsCommand command) {
        super(context, command);
        boolean[] probes = $jacocoInit();
        probes[0] = true;

        setApi("/techpark/punch/listMonthPunchLogs");
        probes[1] = true;
        setResponseClazz(PunchListMonthPunchLogsRestResponse.class);
        probes[2] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes != null) {
            return probes;
        }
        probes = Offline.getProbes(638420947799057988L, "com/taltevo/android/rest/techpark/punch/ListMonthPunchLogsRequest", 3);
        $jacocoData = probes;
        return $jacocoData;
    }
}
