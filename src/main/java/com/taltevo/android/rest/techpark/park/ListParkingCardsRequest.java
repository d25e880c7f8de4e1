/*
 * Builds a request that sends a ListParkingCardsCommand to the parking card listing path.
 */
package com.taltevo.android.rest.techpark.park;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.parking.ListParkingCardsCommand;
import com.taltevo.rest.parking.ListParkingCardsRestResponse;

public class ListParkingCardsRequest extends RestRequestBase {

    public ListParkingCardsRequest(Context context, ListParkingCardsCommand request) {
        super(context, request);

        setApi("/parking/listParkingCards");
        // The path and response class come in as separate setters, so each can be changed on its
        // own.
        setResponseClazz(ListParkingCardsRestResponse.class);
    }
}
