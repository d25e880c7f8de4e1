/*
 * Day-status result: a list of Long day times and a list of RentalSiteNumberRuleDTO entries. The
 * two lists are independent fields, each with its own setter.
 */
package com.taltevo.rest.rentalv2;

import java.util.List;

public class FindAutoAssignRentalSiteDayStatusResponse {
    private List<Long> dayTimes;
    private List<RentalSiteNumberRuleDTO> siteNumbers;

    public List<Long> getDayTimes() {
        return dayTimes;
    }

    public void setDayTimes(List<Long> dayTimes) {
        this.dayTimes = dayTimes;
    }

    public List<RentalSiteNumberRuleDTO> getSiteNumbers() {
        return siteNumbers;
    }

    public void setSiteNumbers(List<RentalSiteNumberRuleDTO> siteNumbers) {
        this.siteNumbers = siteNumbers;
    }
}
