/*
 * Request to pay a temporary parking fee: the owner scope, the parking lot, a paying enterprise, a
 * plate number, an order token and the price.
 */
package com.taltevo.rest.parking;

import java.math.BigDecimal;

public class CreateParkingTempOrderCommand {
    private String ownerType;
    private Long ownerId;
    private Long parkingLotId;
    private Long payerEnterpriseId;
    private String plateNumber;
    /**
     * orderToken is kept as an opaque string. Unlike the recharge command, this request gives no
     * card, rate or month count.
     */
    private String orderToken;
    /**
     * The price is supplied by the caller, not looked up here. GetParkingTempFeeCommand takes the
     * same owner, lot and plate fields and answers with a ParkingTempFeeDTO.
     */
    private BigDecimal price;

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

    public Long getPayerEnterpriseId() {
        return payerEnterpriseId;
    }

    public void setPayerEnterpriseId(Long payerEnterpriseId) {
        this.payerEnterpriseId = payerEnterpriseId;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getOrderToken() {
        return orderToken;
    }

    public void setOrderToken(String orderToken) {
        this.orderToken = orderToken;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }
}
