/*
 * Sends a CancelRentalBillCommand to the cancel-bill endpoint.
 */
package com.taltevo.android.vendor.modual.resourcereservation.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.rentalv2.CancelRentalBillCommand;

public class CancelRentalBillRequest extends RestRequestBase {

    public CancelRentalBillRequest(Context context, CancelRentalBillCommand cancelRentalBillCommand) {
        super(context, cancelRentalBillCommand);
        setApi("/rental/cancelRentalBill");
        // The response class is the plain RestResponseBase rather than a bill-specific type, so no
        // cancel-specific response fields are declared here.
        setResponseClazz(RestResponseBase.class);
    }
}
