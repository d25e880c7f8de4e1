/*
 * Holds one rentalDate together with a list of RentalSiteNumberRuleDTO entries, so the data nests
 * as date, then siteNumbers, then each number's siteRules list.
 */
package com.taltevo.rest.rentalv2;

import java.util.List;

public class RentalSiteNumberDayRulesDTO {
    private Long rentalDate;
    private List<RentalSiteNumberRuleDTO> siteNumbers;

    public Long getRentalDate() {
        return rentalDate;
    }

    public void setRentalDate(Long rentalDate) {
        this.rentalDate = rentalDate;
    }

    public List<RentalSiteNumberRuleDTO> getSiteNumbers() {
        return siteNumbers;
    }

    public void setSiteNumbers(List<RentalSiteNumberRuleDTO> siteNumbers) {
        this.siteNumbers = siteNumbers;
    }
}
