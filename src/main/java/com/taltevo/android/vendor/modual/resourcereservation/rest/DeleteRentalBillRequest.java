package com.taltevo.android.vendor.modual.resourcereservation.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.rentalv2.DeleteRentalBillCommand;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

public class DeleteRentalBillRequest extends RestRequestBase {
    private static transient boolean[] $jacocoData = null;

    public DeleteRentalBillRequest(Context context, DeleteRentalBillCommand deleteRentalBillCommand) {
        super(context, deleteRentalBillCommand);
        boolean[] $jacocoInit = $jacocoInit();
        $jacocoInit[0] = true;
        setApi("/rental/deleteRentalBill");
        $jacocoInit[1] = true;
        setResponseClazz(RestResponseBase.class);
        $jacocoInit[2] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] $jacocoInit = $jacocoData;
        if ($jacocoInit == null) {
            $jacocoInit = Offline.getProbes(4889507353658609315L,
                    "com/taltevo/android/vendor/modual/resourcereservation/rest/DeleteRentalBillRequest", 3);
            $jacocoData = $jacocoInit;
        }
        return $jacocoInit;
    }
}
