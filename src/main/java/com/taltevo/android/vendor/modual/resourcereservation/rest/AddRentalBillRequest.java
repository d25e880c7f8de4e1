package com.taltevo.android.vendor.modual.resourcereservation.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.rentalv2.AddRentalBillCommand;
import com.taltevo.rest.rentalv2.AddRentalBillRestResponse;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

public class AddRentalBillRequest extends RestRequestBase {
    private static transient boolean[] $jacocoData = null;

    public AddRentalBillRequest(Context context, AddRentalBillCommand addRentalBillCommand) {
        super(context, addRentalBillCommand);
        boolean[] $jacocoInit = $jacocoInit();
        $jacocoInit[0] = true;
        setApi("/rental/addRentalBill");
        $jacocoInit[1] = true;
        setResponseClazz(AddRentalBillRestResponse.class);
        $jacocoInit[2] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] $jacocoInit = $jacocoData;
        if ($jacocoInit == null) {
            $jacocoInit = Offline.getProbes(-3851652907429982938L,
                    "com/taltevo/android/vendor/modual/resourcereservation/rest/AddRentalBillRequest", 3);
            $jacocoData = $jacocoInit;
        }
        return $jacocoInit;
    }
}
