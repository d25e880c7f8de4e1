/*
 * Sends an AddRentalBillItemCommand to the item-bill endpoint with a typed response class.
 */
package com.taltevo.android.vendor.modual.resourcereservation.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.rentalv2.AddRentalBillItemCommand;
import com.taltevo.rest.rentalv2.AddRentalItemBillRestResponse;

public class AddRentalItemBillRequest extends RestRequestBase {

    public AddRentalItemBillRequest(Context context, AddRentalBillItemCommand addRentalBillItemCommand) {
        super(context, addRentalBillItemCommand);
        // The path reads addRentalItemBill while the command type reads AddRentalBillItemCommand;
        // the word order differs, so search for both forms when tracing this call.
        setApi("/rental/addRentalItemBill");
        setResponseClazz(AddRentalItemBillRestResponse.class);
    }
}
