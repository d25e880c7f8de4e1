/*
 * Describes one recharge rate: a token identifying it, a name, a number of months and a price, all
 * held as plain settable fields.
 */
package com.taltevo.rest.parking;

import java.math.BigDecimal;

public class ParkingRechargeRateDTO {
    private String rateToken;
    private String rateName;
    /**
     * Boxed Integer, so null is possible and must be checked before unboxing.
     */
    private Integer monthCount;
    /**
     * Exact decimal amount.
     */
    private BigDecimal price;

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
