/*
 * Builds a request that sends a ListParkingRechargeRatesCommand to the parking recharge-rate
 * listing path.
 */
package com.taltevo.android.rest.techpark.park;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.parking.ListParkingRechargeRatesCommand;
import com.taltevo.rest.parking.ListParkingRechargeRatesRestResponse;

public class ListParkingRechargeRatesRequest extends RestRequestBase {

    public ListParkingRechargeRatesRequest(Context context, ListParkingRechargeRatesCommand request) {
        super(context, request);

        setApi("/parking/listParkingRechargeRates");
        // The rate list is given its own response class rather than sharing one with the recharge
        // order requests.
        setResponseClazz(ListParkingRechargeRatesRestResponse.class);
    }
}
