package com.taltevo.android.vendor.modual.resourcereservation.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.rentalv2.CancelRentalBillCommand;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

public class CancelRentalBillRequest extends RestRequestBase {
    private static transient boolean[] $jacocoData = null;

    public CancelRentalBillRequest(Context context, CancelRentalBillCommand cancelRentalBillCommand) {
        super(context, cancelRentalBillCommand);
        boolean[] $jacocoInit = $jacocoInit();
        $jacocoInit[0] = true;
        setApi("/rental/cancelRentalBill");
        $jacocoInit[1] = true;
        setResponseClazz(RestResponseBase.class);
        $jacocoInit[2] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] $jacocoInit = $jacocoData;
        if ($jacocoInit == null) {
            $jacocoInit = Offline.getProbes(9083139087949406057L,
                    "com/taltevo/android/vendor/modual/resourcereservation/rest/CancelRentalBillRequest", 3);
            $jacocoData = $jacocoInit;
        }
        return $jacocoInit;
    }
}
