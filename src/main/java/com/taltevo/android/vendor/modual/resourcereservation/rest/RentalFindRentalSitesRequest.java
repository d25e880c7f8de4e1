package com.taltevo.android.vendor.modual.resourcereservation.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.rentalv2.FindRentalSitesCommand;
import com.taltevo.rest.rentalv2.FindRentalSitesRestResponse;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

public class RentalFindRentalSitesRequest extends RestRequestBase {
    private static transient boolean[] $jacocoData = null;

    public RentalFindRentalSitesRequest(Context context, FindRentalSitesCommand findRentalSitesCommand) {
        super(context, findRentalSitesCommand);
        boolean[] $jacocoInit = $jacocoInit();
        $jacocoInit[0] = true;
        setApi("/rental/findRentalSites");
        $jacocoInit[1] = true;
        setResponseClazz(FindRentalSitesRestResponse.class);
        $jacocoInit[2] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] $jacocoInit = $jacocoData;
        if ($jacocoInit == null) {
            $jacocoInit = Offline.getProbes(6238308901131347467L,
                    "com/taltevo/android/vendor/modual/resourcereservation/rest/RentalFindRentalSitesRequest", 3);
            $jacocoData = $jacocoInit;
        }
        return $jacocoInit;
    }
}
