/*
 * Builds a request that sends a GetParkingTempFeeCommand to the temporary parking fee path.
 */
package com.taltevo.android.rest.techpark.park;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.parking.GetParkingTempFeeCommand;
import com.taltevo.rest.parking.GetParkingTempFeeRestResponse;

public class GetParkingTempFeeRequest extends RestRequestBase {

    public GetParkingTempFeeRequest(Context context, GetParkingTempFeeCommand request) {
        super(context, request);

        setApi("/parking/getParkingTempFee");
        // The fee lookup names its own response class, GetParkingTempFeeRestResponse, taken from
        // the parking package.
        setResponseClazz(GetParkingTempFeeRestResponse.class);
    }
}
