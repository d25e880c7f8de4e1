/*
 * Pairs one siteNumber string with its list of RentalSiteRulesDTO entries, forming the middle
 * level between RentalSiteNumberDayRulesDTO and the single rules.
 */
package com.taltevo.rest.rentalv2;

import java.util.List;

public class RentalSiteNumberRuleDTO {
    private String siteNumber;
    private List<RentalSiteRulesDTO> siteRules;

    public String getSiteNumber() {
        return siteNumber;
    }

    public void setSiteNumber(String siteNumber) {
        this.siteNumber = siteNumber;
    }

    public List<RentalSiteRulesDTO> getSiteRules() {
        return siteRules;
    }

    public void setSiteRules(List<RentalSiteRulesDTO> siteRules) {
        this.siteRules = siteRules;
    }
}
