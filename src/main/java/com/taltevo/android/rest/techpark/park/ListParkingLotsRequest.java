/*
 * Builds a request that sends a ListParkingLotsCommand to the parking lot listing path.
 */
package com.taltevo.android.rest.techpark.park;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.parking.ListParkingLotsCommand;
import com.taltevo.rest.parking.ListParkingLotsRestResponse;

public class ListParkingLotsRequest extends RestRequestBase {

    public ListParkingLotsRequest(Context context, ListParkingLotsCommand request) {
        super(context, request);

        setApi("/parking/listParkingLots");
        // ListParkingLotsRestResponse is named here alongside the path, the same pattern the other
        // parking requests use.
        setResponseClazz(ListParkingLotsRestResponse.class);
    }
}
