/*
 * Request to create a rental bill for one site: a site id, start and end times and a rental date,
 * all as Long, plus a list of RentalBillRuleDTO entries.
 */
package com.taltevo.rest.rentalv2;

import java.util.List;

public class AddRentalBillCommand {
    private Long rentalSiteId;
    private Long startTime;
    private Long endTime;
    private Long rentalDate;
    /**
     * Each entry names a rule by id with a Double rentalCount, so a fractional count such as 0.5
     * can be carried per rule.
     */
    private List<RentalBillRuleDTO> rules;

    public Long getRentalSiteId() {
        return rentalSiteId;
    }

    public void setRentalSiteId(Long rentalSiteId) {
        this.rentalSiteId = rentalSiteId;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Long getRentalDate() {
        return rentalDate;
    }

    public void setRentalDate(Long rentalDate) {
        this.rentalDate = rentalDate;
    }

    public List<RentalBillRuleDTO> getRules() {
        return rules;
    }

    public void setRules(List<RentalBillRuleDTO> rules) {
        this.rules = rules;
    }
}
