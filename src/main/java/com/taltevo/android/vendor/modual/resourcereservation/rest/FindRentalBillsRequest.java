/*
 * Sends a FindRentalBillsCommand to the user rental-bills query endpoint.
 */
package com.taltevo.android.vendor.modual.resourcereservation.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.rentalv2.FindRentalBillsCommand;
import com.taltevo.rest.rentalv2.FindUserRentalBillsRestResponse;

public class FindRentalBillsRequest extends RestRequestBase {

    public FindRentalBillsRequest(Context context, FindRentalBillsCommand findRentalBillsCommand) {
        super(context, findRentalBillsCommand);
        // The path and the response class both refer to user rental bills (findUserRentalBills,
        // FindUserRentalBillsRestResponse), even though the command type is
        // FindRentalBillsCommand.
        setApi("/rental/findUserRentalBills");
        setResponseClazz(FindUserRentalBillsRestResponse.class);
    }
}
