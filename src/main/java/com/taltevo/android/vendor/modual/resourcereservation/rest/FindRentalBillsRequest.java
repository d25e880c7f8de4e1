package com.taltevo.android.vendor.modual.resourcereservation.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.rentalv2.FindRentalBillsCommand;
import com.taltevo.rest.rentalv2.FindUserRentalBillsRestResponse;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

public class FindRentalBillsRequest extends RestRequestBase {
    private static transient boolean[] $jacocoData = null;

    public FindRentalBillsRequest(Context context, FindRentalBillsCommand findRentalBillsCommand) {
        super(context, findRentalBillsCommand);
        boolean[] $jacocoInit = $jacocoInit();
        $jacocoInit[0] = true;
        setApi("/rental/findUserRentalBills");
        $jacocoInit[1] = true;
        setResponseClazz(FindUserRentalBillsRestResponse.class);
        $jacocoInit[2] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] $jacocoInit = $jacocoData;
        if ($jacocoInit == null) {
            $jacocoInit = Offline.getProbes(-5676353352216707973L,
                    "com/taltevo/android/vendor/modual/resourcereservation/rest/FindRentalBillsRequest", 3);
            $jacocoData = $jacocoInit;
        }
        return $jacocoInit;
    }
}
