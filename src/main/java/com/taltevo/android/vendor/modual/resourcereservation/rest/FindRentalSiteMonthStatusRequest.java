package com.taltevo.android.vendor.modual.resourcereservation.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.rentalv2.FindRentalSiteMonthStatusCommand;
import com.taltevo.rest.rentalv2.FindRentalSiteMonthStatusRestResponse;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

public class FindRentalSiteMonthStatusRequest extends RestRequestBase {
    private static transient boolean[] $jacocoData = null;

    public FindRentalSiteMonthStatusRequest(Context context, FindRentalSiteMonthStatusCommand findRentalSiteMonthStatusCommand) {
        super(context, findRentalSiteMonthStatusCommand);
        boolean[] $jacocoInit = $jacocoInit();
        $jacocoInit[0] = true;
        setApi("/rental/findRentalSiteMonthStatus");
        $jacocoInit[1] = true;
        setResponseClazz(FindRentalSiteMonthStatusRestResponse.class);
        $jacocoInit[2] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] $jacocoInit = $jacocoData;
        if ($jacocoInit == null) {
            $jacocoInit = Offline.getProbes(2072731779055681538L,
                    "com/taltevo/android/vendor/modual/resourcereservation/rest/FindRentalSiteMonthStatusRequest", 3);
            $jacocoData = $jacocoInit;
        }
        return $jacocoInit;
    }
}
