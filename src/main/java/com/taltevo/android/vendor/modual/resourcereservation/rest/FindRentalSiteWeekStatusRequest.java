package com.taltevo.android.vendor.modual.resourcereservation.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.rentalv2.FindRentalSiteWeekStatusCommand;
import com.taltevo.rest.rentalv2.FindRentalSiteWeekStatusRestResponse;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

public class FindRentalSiteWeekStatusRequest extends RestRequestBase {
    private static transient boolean[] $jacocoData = null;

    public FindRentalSiteWeekStatusRequest(Context context, FindRentalSiteWeekStatusCommand findRentalSiteWeekStatusCommand) {
        super(context, findRentalSiteWeekStatusCommand);
        boolean[] $jacocoInit = $jacocoInit();
        $jacocoInit[0] = true;
        setApi("/rental/findRentalSiteWeekStatus");
        $jacocoInit[1] = true;
        setResponseClazz(FindRentalSiteWeekStatusRestResponse.class);
        $jacocoInit[2] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] $jacocoInit = $jacocoData;
        if ($jacocoInit == null) {
            $jacocoInit = Offline.getProbes(2265957280277929790L,
                    "com/taltevo/android/vendor/modual/resourcereservation/rest/FindRentalSiteWeekStatusRequest", 3);
            $jacocoData = $jacocoInit;
        }
        return $jacocoInit;
    }
}
