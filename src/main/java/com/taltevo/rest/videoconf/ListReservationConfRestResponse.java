/*
 * Extends RestResponseBase with a list of ConfReservationsDTO as its payload; an empty list and a
 * null list are distinct states here.
 */
package com.taltevo.rest.videoconf;

import com.taltevo.rest.RestResponseBase;

import java.util.List;

public class ListReservationConfRestResponse extends RestResponseBase {

    private List<ConfReservationsDTO> response;

    public List<ConfReservationsDTO> getResponse() {
        return response;
    }

    public void setResponse(List<ConfReservationsDTO> response) {
        this.response = response;
    }
}
