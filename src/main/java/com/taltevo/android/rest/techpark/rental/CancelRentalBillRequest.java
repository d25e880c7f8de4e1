/*
 * Sends a CancelRentalBillCommand to the cancelRentalBill path under techpark/rental and decodes
 * the reply as a plain RestResponseBase.
 */
package com.taltevo.android.rest.techpark.rental;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.techpark.rental.CancelRentalBillCommand;

public class CancelRentalBillRequest extends RestRequestBase {

    public CancelRentalBillRequest(Context context, CancelRentalBillCommand command) {
        super(context, command);

        setApi("/techpark/rental/cancelRentalBill");
        // Only the base response type is used, so no typed payload getter is available.
        setResponseClazz(RestResponseBase.class);
    }
}
