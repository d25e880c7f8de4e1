/*
 * Carries one parking recharge order: its id, plate number, recharge type, amount and recharge
 * time, exposed only through plain accessors.
 */
package com.taltevo.rest.parking;

import java.math.BigDecimal;

public class ParkingRechargeOrderDTO {
    private Long id;
    private String plateNumber;
    /**
     * ParkingRechargeType.fromCode turns 1 into MONTHLY and 2 into TEMPORARY; any other value, or
     * null, yields null.
     */
    private Byte rechargeType;
    /**
     * BigDecimal keeps the amount as an exact decimal rather than a binary floating-point value.
     */
    private BigDecimal price;
    private Long rechargeTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public Byte getRechargeType() {
        return rechargeType;
    }

    public void setRechargeType(Byte rechargeType) {
        this.rechargeType = rechargeType;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public Long getRechargeTime() {
        return rechargeTime;
    }

    public void setRechargeTime(Long rechargeTime) {
        this.rechargeTime = rechargeTime;
    }
}
