/*
 * Builds a request that sends a ListParkingCardRequestsCommand to the path that lists parking card
 * requests.
 */
package com.taltevo.android.rest.techpark.park;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.parking.ListParkingCardRequestsCommand;
import com.taltevo.rest.parking.ListParkingCardRequestsRestResponse;

public class ListParkingCardRequestsRequest extends RestRequestBase {

    public ListParkingCardRequestsRequest(Context context, ListParkingCardRequestsCommand request) {
        super(context, request);

        setApi("/parking/listParkingCardRequests");
        // The paired response class mirrors the command name, as it does in the other parking
        // listing requests.
        setResponseClazz(ListParkingCardRequestsRestResponse.class);
    }
}
