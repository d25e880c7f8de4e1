/*
 * REST envelope carrying the ParkingTempFeeDTO that answers a temporary fee query.
 */
package com.taltevo.rest.parking;

import com.taltevo.rest.RestResponseBase;

public class GetParkingTempFeeRestResponse extends RestResponseBase {
    private ParkingTempFeeDTO response;

    public ParkingTempFeeDTO getResponse() {
        return response;
    }

    public void setResponse(ParkingTempFeeDTO response) {
        this.response = response;
    }
}
