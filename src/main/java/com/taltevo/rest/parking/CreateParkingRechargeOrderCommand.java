/*
 * Request to buy a recharge for a parking card. It names the owner scope and parking lot, a paying
 * enterprise, and the vehicle plate with its owner's name and phone. It also carries the card
 * number, the chosen rate, a month count and a price.
 */
package com.taltevo.rest.parking;

import java.math.BigDecimal;

public class CreateParkingRechargeOrderCommand {
    /**
     * ownerType and ownerId together set the owner scope; every parking command in this package
     * opens with the same pair.
     */
    private String ownerType;
    private Long ownerId;
    private Long parkingLotId;
    /**
     * Boxed Long, so it may be left null.
     */
    private Long payerEnterpriseId;
    private String plateNumber;
    private String plateOwnerName;
    private String plateOwnerPhone;
    /**
     * Card number as a String, matching ParkingCardDTO.cardNumber; ListParkingRechargeRatesCommand
     * uses the field name cardNo instead.
     */
    private String cardNumber;
    /**
     * The rate is passed both as a token and as a display name; this class does not check that the
     * two agree.
     */
    private String rateToken;
    private String rateName;
    /**
     * monthCount and price arrive as separate fields. Nothing here multiplies one by the other, so
     * price is the value supplied, not a total computed from monthCount.
     */
    private Integer monthCount;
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

    public String getPlateOwnerName() {
        return plateOwnerName;
    }

    public void setPlateOwnerName(String plateOwnerName) {
        this.plateOwnerName = plateOwnerName;
    }

    public String getPlateOwnerPhone() {
        return plateOwnerPhone;
    }

    public void setPlateOwnerPhone(String plateOwnerPhone) {
        this.plateOwnerPhone = plateOwnerPhone;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getRateToken() {
        return rateToken;
    }

    public void setRateToken(String rateToken) {
        this.rateToken = rateToken;
    }

    public String getRateName() {
        return rateName;
    }

    public void setRateName(String rateName) {
        this.rateName = rateName;
    }

    public Integer getMonthCount() {
        return monthCount;
    }

    public void setMonthCount(Integer monthCount) {
        this.monthCount = monthCount;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }
}
