/*
 * Query for one site's day status under auto assignment, given the site id and a ruleDate held as
 * a Long.
 */
package com.taltevo.rest.rentalv2;

public class FindAutoAssignRentalSiteDayStatusCommand {
    private Long siteId;
    private Long ruleDate;

    public Long getSiteId() {
        return siteId;
    }

    public void setSiteId(Long siteId) {
        this.siteId = siteId;
    }

    public Long getRuleDate() {
        return ruleDate;
    }

    public void setRuleDate(Long ruleDate) {
        this.ruleDate = ruleDate;
    }
}
