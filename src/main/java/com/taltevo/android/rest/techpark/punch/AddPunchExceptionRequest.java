package com.taltevo.android.rest.techpark.punch;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.techpark.punch.AddPunchExceptionRequestCommand;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

public class AddPunchExceptionRequest extends RestRequestBase {
    private static transient boolean[] $jacocoData;

    public AddPunchExceptionRequest(Context context, AddPunchExceptionRequestCommand command) {
        super(context, command);
        boolean[] probes = $jacocoInit();
        probes[0] = true;

        setApi("/techpark/punch/addPunchExceptionRequest");
        probes[1] = true;
        setResponseClazz(RestResponseBase.class);
        probes[2] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes != null) {
            return probes;
        }
        probes = Offline.getProbes(7919037822606124989L, "com/taltevo/android/rest/techpark/punch/AddPunchExceptionRequest", 3);
        $jacocoData = probes;
        return $jacocoData;
    }
}
