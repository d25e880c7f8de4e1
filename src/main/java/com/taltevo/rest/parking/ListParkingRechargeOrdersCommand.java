/*
 * Anchor-paged query for parking recharge orders at one lot, within an owner scope.
 */
package com.taltevo.rest.parking;

public class ListParkingRechargeOrdersCommand {
    private String ownerType;
    private Long ownerId;
    private Long parkingLotId;
    /**
     * Uses the same paging pair as ListParkingCardRequestsCommand.
     * ListParkingRechargeOrdersResponse.nextPageAnchor is the matching value to send back for the
     * following page.
     */
    private Long pageAnchor;
    private Integer pageSize;

    public String getOwnerType() {
        return ownerType;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public Long getParkingLotId() {
        return parkingLotId;
    }

    public void setParkingLotId(Long parkingLotId) {
        this.parkingLotId = parkingLotId;
    }

    public Long getPageAnchor() {
        return pageAnchor;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}
