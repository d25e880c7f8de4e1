/*
 * Builds a request that sends a CreateParkingRechargeOrderCommand to the parking recharge-order
 * creation path.
 */
package com.taltevo.android.rest.techpark.park;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.parking.CreateParkingRechargeOrderCommand;
import com.taltevo.rest.parking.CreateParkingRechargeOrderRestResponse;

public class CreateParkingRechargeOrderRequest extends RestRequestBase {

    public CreateParkingRechargeOrderRequest(Context context, CreateParkingRechargeOrderCommand request) {
        super(context, request);

        setApi("/parking/createParkingRechargeOrder");
        // CreateParkingTempOrderRequest names this same response class, so a change to it affects
        // both requests.
        setResponseClazz(CreateParkingRechargeOrderRestResponse.class);
    }
}
