/*
 * Carries a temporary parking fee quote for one plate: entry and payment times, parking duration,
 * price, a delay value and an order token. Each value is set independently through its setter, and
 * the class computes nothing.
 */
package com.taltevo.rest.parking;

import java.math.BigDecimal;

public class ParkingTempFeeDTO {
    private String plateNumber;
    private Long entryTime;
    private Long payTime;
    /**
     * Not derived from entryTime and payTime here; whoever fills the object must keep the three
     * consistent.
     */
    private Integer parkingTime;
    private BigDecimal price;
    private Integer delayTime;
    /**
     * Plain string kept as given; no format is enforced.
     */
    private String orderToken;

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public Long getEntryTime() {
        return entryTime;
    }

    public void setEntryTime(Long entryTime) {
        this.entryTime = entryTime;
    }

    public Long getPayTime() {
        return payTime;
    }

    public void setPayTime(Long payTime) {
        this.payTime = payTime;
    }

    public Integer getParkingTime() {
        return parkingTime;
    }

    public void setParkingTime(Integer parkingTime) {
        this.parkingTime = parkingTime;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public Integer getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(Integer delayTime) {
        this.delayTime = delayTime;
    }

    public String getOrderToken() {
        return orderToken;
    }

    public void setOrderToken(String orderToken) {
        this.orderToken = orderToken;
    }
}
