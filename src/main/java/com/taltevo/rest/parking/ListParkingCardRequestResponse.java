/*
 * One page of parking card requests, plus the anchor for the next page.
 */
package com.taltevo.rest.parking;

import java.util.List;

public class ListParkingCardRequestResponse {
    /**
     * The value to send as pageAnchor in ListParkingCardRequestsCommand for the following page; it
     * is boxed, so it may be null.
     */
    private Long nextPageAnchor;
    private List<ParkingCardRequestDTO> requests;

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    public void setNextPageAnchor(Long nextPageAnchor) {
        this.nextPageAnchor = nextPageAnchor;
    }

    public List<ParkingCardRequestDTO> getRequests() {
        return requests;
    }

    public void setRequests(List<ParkingCardRequestDTO> requests) {
        this.requests = requests;
    }
}
