package com.taltevo.android.vendor.modual.resourcereservation.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.rentalv2.FindAutoAssignRentalSiteDayStatusCommand;
import com.taltevo.rest.rentalv2.FindAutoAssignRentalSiteDayStatusRestResponse;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

public class FindAutoAssignRentalSiteDayStatusRequest extends RestRequestBase {
    private static transient boolean[] $jacocoData = null;

    public FindAutoAssignRentalSiteDayStatusRequest(Context context, FindAutoAssignRentalSiteDayStatusCommand findRentalSiteDayStatusCommand) {
        super(context, findRentalSiteDayStatusCommand);
        boolean[] $jacocoInit = $jacocoInit();
        $jacocoInit[0] = true;
        setApi("/rental/findAutoAssignRentalSiteDayStatus");
        $jacocoInit[1] = true;
        setResponseClazz(FindAutoAssignRentalSiteDayStatusRestResponse.class);
        $jacocoInit[2] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] $jacocoInit = $jacocoData;
        if ($jacocoInit == null) {
            $jacocoInit = Offline.getProbes(4247820795297828373L,
                    "com/taltevo/android/vendor/modual/resourcereservation/rest/FindAutoAssignRentalSiteDayStatusRequest",
                    3);
            $jacocoData = $jacocoInit;
        }
        return $jacocoInit;
    }
}
