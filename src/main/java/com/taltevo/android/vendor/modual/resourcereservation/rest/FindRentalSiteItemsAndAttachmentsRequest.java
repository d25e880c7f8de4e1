package com.taltevo.android.vendor.modual.resourcereservation.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.rentalv2.FindRentalSiteItemsAndAttachmentsCommand;
import com.taltevo.rest.rentalv2.FindRentalSiteItemsAndAttachmentsRestResponse;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

public class FindRentalSiteItemsAndAttachmentsRequest extends RestRequestBase {
    private static transient boolean[] $jacocoData = null;

    public FindRentalSiteItemsAndAttachmentsRequest(Context context, FindRentalSiteItemsAndAttachmentsCommand findRentalSiteItemsAndAttachmentsCommand) {
        super(context, findRentalSiteItemsAndAttachmentsCommand);
        boolean[] $jacocoInit = $jacocoInit();
        $jacocoInit[0] = true;
        setApi("/rental/findRentalSiteItemsAndAttachments");
        $jacocoInit[1] = true;
        setResponseClazz(FindRentalSiteItemsAndAttachmentsRestResponse.class);
        $jacocoInit[2] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] $jacocoInit = $jacocoData;
        if ($jacocoInit == null) {
            $jacocoInit = Offline.getProbes(-2778127934386455098L,
                    "com/taltevo/android/vendor/modual/resourcereservation/rest/FindRentalSiteItemsAndAttachmentsRequest",
                    3);
            $jacocoData = $jacocoInit;
        }
        return $jacocoInit;
    }
}
