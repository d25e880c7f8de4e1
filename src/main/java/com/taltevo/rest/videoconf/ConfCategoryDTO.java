/*
 * Conference category with a capacity, a minimum period, a single-account price, a
 * multiple-account price and a threshold for the multiple tier; this class computes no price.
 */
package com.taltevo.rest.videoconf;

import java.math.BigDecimal;

public class ConfCategoryDTO {
    /**
     * Stored as a Byte, so a set capacity can only range from -128 to 127.
     */
    private Byte confCapacity;
    private Integer minPeriod;
    /**
     * Both prices are BigDecimal for exact decimal values, and this class only stores them.
     */
    private BigDecimal singleAccountPrice;
    private BigDecimal multipleAccountPrice;
    /**
     * An Integer count kept alongside the prices; this class does not choose between the single
     * and multiple price.
     */
    private Integer multipleAccountThreshold;

    public Byte getConfCapacity() {
        return confCapacity;
    }

    public void setConfCapacity(Byte confCapacity) {
        this.confCapacity = confCapacity;
    }

    public Integer getMinPeriod() {
        return minPeriod;
    }

    public void setMinPeriod(Integer minPeriod) {
        this.minPeriod = minPeriod;
    }

    public BigDecimal getSingleAccountPrice() {
        return singleAccountPrice;
    }

    public void setSingleAccountPrice(BigDecimal singleAccountPrice) {
        this.singleAccountPrice = singleAccountPrice;
    }

    public BigDecimal getMultipleAccountPrice() {
        return multipleAccountPrice;
    }

    public void setMultipleAccountPrice(BigDecimal multipleAccountPrice) {
        this.multipleAccountPrice = multipleAccountPrice;
    }

    public Integer getMultipleAccountThreshold() {
        return multipleAccountThreshold;
    }

    public void setMultipleAccountThreshold(Integer multipleAccountThreshold) {
        this.multipleAccountThreshold = multipleAccountThreshold;
    }
}
