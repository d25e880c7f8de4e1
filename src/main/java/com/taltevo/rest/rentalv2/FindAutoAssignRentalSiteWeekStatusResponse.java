/*
 * Week-status result holding a list of site names as strings and a list of
 * RentalSiteNumberDayRulesDTO entries, each set and read through its own accessor pair.
 */
package com.taltevo.rest.rentalv2;

import java.util.List;

public class FindAutoAssignRentalSiteWeekStatusResponse {
    private List<String> siteNames;
    private List<RentalSiteNumberDayRulesDTO> siteDays;

    public List<String> getSiteNames() {
        return siteNames;
    }

    public void setSiteNames(List<String> siteNames) {
        this.siteNames = siteNames;
    }

    public List<RentalSiteNumberDayRulesDTO> getSiteDays() {
        return siteDays;
    }

    public void setSiteDays(List<RentalSiteNumberDayRulesDTO> siteDays) {
        this.siteDays = siteDays;
    }
}
