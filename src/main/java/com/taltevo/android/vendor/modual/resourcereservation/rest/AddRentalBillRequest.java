/*
 * Sends an AddRentalBillCommand to the rental add-bill endpoint and names its typed response.
 */
package com.taltevo.android.vendor.modual.resourcereservation.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.rentalv2.AddRentalBillCommand;
import com.taltevo.rest.rentalv2.AddRentalBillRestResponse;

public class AddRentalBillRequest extends RestRequestBase {

    public AddRentalBillRequest(Context context, AddRentalBillCommand addRentalBillCommand) {
        super(context, addRentalBillCommand);
        // Each instance gets this fixed path, and the next line pairs it with
        // AddRentalBillRestResponse as its response class.
        setApi("/rental/addRentalBill");
        setResponseClazz(AddRentalBillRestResponse.class);
    }
}
