/*
 * One page of recharge orders, with the anchor for fetching the next page.
 */
package com.taltevo.rest.parking;

import java.util.List;

public class ListParkingRechargeOrdersResponse {
    private Long nextPageAnchor;
    /**
     * Named orders here, whereas the card request page calls its list requests; the elements are
     * ParkingRechargeOrderDTO.
     */
    private List<ParkingRechargeOrderDTO> orders;

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    public void setNextPageAnchor(Long nextPageAnchor) {
        this.nextPageAnchor = nextPageAnchor;
    }

    public List<ParkingRechargeOrderDTO> getOrders() {
        return orders;
    }

    public void setOrders(List<ParkingRechargeOrderDTO> orders) {
        this.orders = orders;
    }
}
