/*
 * Mutable bean for one rule entry of a site number, carrying an id, a date, begin and end times,
 * two prices, a counts value and three byte codes. Every field is boxed, so any getter may return
 * null until its setter runs, and unboxing must be guarded.
 */
package com.taltevo.rest.rentalv2;

import java.math.BigDecimal;

public class RentalSiteRulesDTO {
    private Long id;
    /**
     * Repeats the number that an enclosing RentalSiteNumberRuleDTO also holds; nothing here keeps
     * the two in step.
     */
    private String siteNumber;
    private Long ruleDate;
    private Byte amorpm;
    private Long beginTime;
    private Long endTime;
    /**
     * BigDecimal keeps amounts exact; compare prices with compareTo, since equals also checks
     * scale, so 2.0 and 2.00 are not equal.
     */
    private BigDecimal price;
    private BigDecimal originalPrice;
    /**
     * A Double, so fractional values are allowed, unlike the Integer counts in SiteItemDTO.
     */
    private Double counts;
    private Byte status;
    private Byte exclusiveFlag;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSiteNumber() {
        return siteNumber;
    }

    public void setSiteNumber(String siteNumber) {
        this.siteNumber = siteNumber;
    }

    public Long getRuleDate() {
        return ruleDate;
    }

    public void setRuleDate(Long ruleDate) {
        this.ruleDate = ruleDate;
    }

    public Byte getAmorpm() {
        return amorpm;
    }

    public void setAmorpm(Byte amorpm) {
        this.amorpm = amorpm;
    }

    public Long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(Long beginTime) {
        this.beginTime = beginTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(BigDecimal originalPrice) {
        this.originalPrice = originalPrice;
    }

    public Double getCounts() {
        return counts;
    }

    public void setCounts(Double counts) {
        this.counts = counts;
    }

    public Byte getStatus() {
        return status;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }

    public Byte getExclusiveFlag() {
        return exclusiveFlag;
    }

    public void setExclusiveFlag(Byte exclusiveFlag) {
        this.exclusiveFlag = exclusiveFlag;
    }
}
