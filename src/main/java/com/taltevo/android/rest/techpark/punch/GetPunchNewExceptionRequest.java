package com.taltevo.android.rest.techpark.punch;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.techpark.punch.GetPunchNewExceptionCommand;
import com.taltevo.rest.techpark.punch.PunchGetPunchNewExceptionRestResponse;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

public class GetPunchNewExceptionRequest extends RestRequestBase {
    private static transient boolean[] $jacocoData;

    public GetPunchNewExceptionRequest(Context context, GetPunchNewExceptionCommand command) {
        super(context, command);
        boolean[] probes = $jacocoInit();
        probes[0] = true;

        setApi("/techpark/punch/getPunchNewException");
        probes[1] = true;
        setResponseClazz(PunchGetPunchNewExceptionRestResponse.class);
        probes[2] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes != null) {
            return probes;
        }
        probes = Offline.getProbes(6871424517040532766L, "com/taltevo/android/rest/techpark/punch/GetPunchNewExceptionRequest", 3);
        $jacocoData = probes;
        return $jacocoData;
    }
}
