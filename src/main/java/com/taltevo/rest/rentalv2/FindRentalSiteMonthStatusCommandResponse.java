/*
 * Month-status result holding only a list of RentalSiteDayRulesDTO entries, each pairing a rental
 * date with its rules.
 */
package com.taltevo.rest.rentalv2;

import java.util.List;

public class FindRentalSiteMonthStatusCommandResponse {
    private List<RentalSiteDayRulesDTO> siteDays;

    public List<RentalSiteDayRulesDTO> getSiteDays() {
        return siteDays;
    }

    public void setSiteDays(List<RentalSiteDayRulesDTO> siteDays) {
        this.siteDays = siteDays;
    }
}
