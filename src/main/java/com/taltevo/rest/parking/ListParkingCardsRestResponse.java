/*
 * REST envelope whose response is a plain list of ParkingCardDTO, with no paging anchor.
 */
package com.taltevo.rest.parking;

import com.taltevo.rest.RestResponseBase;
import java.util.List;

public class ListParkingCardsRestResponse extends RestResponseBase {
    private List<ParkingCardDTO> response;

    public List<ParkingCardDTO> getResponse() {
        return response;
    }

    public void setResponse(List<ParkingCardDTO> response) {
        this.response = response;
    }
}
