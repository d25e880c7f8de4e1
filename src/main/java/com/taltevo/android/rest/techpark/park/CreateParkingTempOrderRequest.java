/*
 * Builds a request that sends a CreateParkingTempOrderCommand to the temporary parking order
 * creation path.
 */
package com.taltevo.android.rest.techpark.park;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.parking.CreateParkingRechargeOrderRestResponse;
import com.taltevo.rest.parking.CreateParkingTempOrderCommand;

public class CreateParkingTempOrderRequest extends RestRequestBase {

    public CreateParkingTempOrderRequest(Context context, CreateParkingTempOrderCommand request) {
        super(context, request);

        setApi("/parking/createParkingTempOrder");
        // The reply type is the recharge-order response, shared with
        // CreateParkingRechargeOrderRequest, rather than a temp-order type.
        setResponseClazz(CreateParkingRechargeOrderRestResponse.class);
    }
}
