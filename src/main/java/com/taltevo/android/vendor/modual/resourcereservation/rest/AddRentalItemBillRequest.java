package com.taltevo.android.vendor.modual.resourcereservation.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.rentalv2.AddRentalBillItemCommand;
import com.taltevo.rest.rentalv2.AddRentalItemBillRestResponse;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

public class AddRentalItemBillRequest extends RestRequestBase {
    private static transient boolean[] $jacocoData = null;

    public AddRentalItemBillRequest(Context context, AddRentalBillItemCommand addRentalBillItemCommand) {
        super(context, addRentalBillItemCommand);
        boolean[] $jacocoInit = $jacocoInit();
        $jacocoInit[0] = true;
        setApi("/rental/addRentalItemBill");
        $jacocoInit[1] = true;
        setResponseClazz(AddRentalItemBillRestResponse.class);
        $jacocoInit[2] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] $jacocoInit = $jacocoData;
        if ($jacocoInit == null) {
            $jacocoInit = Offline.getProbes(5797552281887651974L,
                    "com/taltevo/android/vendor/modual/resourcereservation/rest/AddRentalItemBillRequest", 3);
            $jacocoData = $jacocoInit;
        }
        return $jacocoInit;
    }
}
