/*
 * Builds a request that sends a RequestParkingCardCommand to the parking card application path.
 */
package com.taltevo.android.rest.techpark.park;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.parking.RequestParkingCardCommand;
import com.taltevo.rest.parking.RequestParkingCardRestResponse;

public class RequestParkingCardRequest extends RestRequestBase {

    public RequestParkingCardRequest(Context context, RequestParkingCardCommand request) {
        super(context, request);

        setApi("/parking/requestParkingCard");
        // The path and response class are both set after the base constructor has been given the
        // context and command.
        setResponseClazz(RequestParkingCardRestResponse.class);
    }
}
