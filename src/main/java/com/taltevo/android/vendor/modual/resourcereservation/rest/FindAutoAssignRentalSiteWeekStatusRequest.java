package com.taltevo.android.vendor.modual.resourcereservation.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.rentalv2.FindAutoAssignRentalSiteWeekStatusCommand;
import com.taltevo.rest.rentalv2.FindAutoAssignRentalSiteWeekStatusRestResponse;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

public class FindAutoAssignRentalSiteWeekStatusRequest extends RestRequestBase {
    private static transient boolean[] $jacocoData = null;

    public FindAutoAssignRentalSiteWeekStatusRequest(Context context, FindAutoAssignRentalSiteWeekStatusCommand findAutoAssignRentalSiteWeekStatusCommand) {
        super(context, findAutoAssignRentalSiteWeekStatusCommand);
        boolean[] $jacocoInit = $jacocoInit();
        $jacocoInit[0] = true;
        setApi("/rental/findAutoAssignRentalSiteWeekStatus");
        $jacocoInit[1] = true;
        setResponseClazz(FindAutoAssignRentalSiteWeekStatusRestResponse.class);
        $jacocoInit[2] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] $jacocoInit = $jacocoData;
        if ($jacocoInit == null) {
            $jacocoInit = Offline.getProbes(2827652838206278487L,
                    "com/taltevo/android/vendor/modual/resourcereservation/rest/FindAutoAssignRentalSiteWeekStatusRequest",
                    3);
            $jacocoData = $jacocoInit;
        }
        return $jacocoInit;
    }
}
