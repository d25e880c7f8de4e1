/*
 * REST envelope whose response is an unpaged list of ParkingRechargeRateDTO for the queried lot,
 * plate and card.
 */
package com.taltevo.rest.parking;

import com.taltevo.rest.RestResponseBase;
import java.util.List;

public class ListParkingRechargeRatesRestResponse extends RestResponseBase {
    private List<ParkingRechargeRateDTO> response;

    public List<ParkingRechargeRateDTO> getResponse() {
        return response;
    }

    public void setResponse(List<ParkingRechargeRateDTO> response) {
        this.response = response;
    }
}
