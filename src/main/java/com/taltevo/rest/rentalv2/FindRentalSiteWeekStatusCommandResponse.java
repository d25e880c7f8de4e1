/*
 * Week-status result: a list of Long day times plus a list of RentalSiteDayRulesDTO entries;
 * unlike the month result, it also carries the day times list.
 */
package com.taltevo.rest.rentalv2;

import java.util.List;

public class FindRentalSiteWeekStatusCommandResponse {
    private List<Long> dayTimes;
    private List<RentalSiteDayRulesDTO> siteDays;

    public List<Long> getDayTimes() {
        return dayTimes;
    }

    public void setDayTimes(List<Long> dayTimes) {
        this.dayTimes = dayTimes;
    }

    public List<RentalSiteDayRulesDTO> getSiteDays() {
        return siteDays;
    }

    public void setSiteDays(List<RentalSiteDayRulesDTO> siteDays) {
        this.siteDays = siteDays;
    }
}
