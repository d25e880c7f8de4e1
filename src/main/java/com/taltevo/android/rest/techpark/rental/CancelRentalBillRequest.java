package com.taltevo.android.rest.techpark.rental;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.techpark.rental.CancelRentalBillCommand;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

public class CancelRentalBillRequest extends RestRequestBase {
    private static transient boolean[] $jacocoData;

    public CancelRentalBillRequest(Context context, CancelRentalBillCommand command) {
        super(context, command);
        boolean[] probes = $jacocoInit();
        probes[0] = true;

        setApi("/techpark/rental/cancelRentalBill");
        probes[1] = true;
        setResponseClazz(RestResponseBase.class);
        probes[2] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes != null) {
            return probes;
        }
        probes = Offline.getProbes(-4985451629648136050L, "com/taltevo/android/rest/techpark/rental/CancelRentalBillRequest", 3);
        $jacocoData = probes;
        return $jacocoData;
    }
}
