/*
 * Sends a DeleteRentalBillCommand to the delete-bill endpoint.
 */
package com.taltevo.android.vendor.modual.resourcereservation.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.rentalv2.DeleteRentalBillCommand;

public class DeleteRentalBillRequest extends RestRequestBase {

    public DeleteRentalBillRequest(Context context, DeleteRentalBillCommand deleteRentalBillCommand) {
        super(context, deleteRentalBillCommand);
        setApi("/rental/deleteRentalBill");
        // As with cancelling, only the plain RestResponseBase is named as the response class, not
        // a delete-specific type.
        setResponseClazz(RestResponseBase.class);
    }
}
