/*
 * Configures a request that carries a CreatePmBillOrderCommand to the /pm/createPmBillOrder API
 * and registers CreatePmBillOrderRestResponse as its response type; the command goes directly to
 * the RestRequestBase constructor.
 */
package com.taltevo.android.rest.pm;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.organization.pm.CreatePmBillOrderCommand;
import com.taltevo.rest.organization.pm.CreatePmBillOrderRestResponse;

public class CreatePmBillOrderRequest extends RestRequestBase {

    public CreatePmBillOrderRequest(Context context, CreatePmBillOrderCommand request) {
        super(context, request);
        setApi("/pm/createPmBillOrder");
        setResponseClazz(CreatePmBillOrderRestResponse.class);
    }
}
