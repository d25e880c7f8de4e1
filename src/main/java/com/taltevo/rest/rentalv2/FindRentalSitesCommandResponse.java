/*
 * One page of rental sites as RentalSiteDTO entries, together with a Long nextPageAnchor;
 * FindRentalSitesRestResponse carries this object as its payload.
 */
package com.taltevo.rest.rentalv2;

import java.util.List;

public class FindRentalSitesCommandResponse {
    private Long nextPageAnchor;
    private List<RentalSiteDTO> rentalSites;

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    public void setNextPageAnchor(Long nextPageAnchor) {
        this.nextPageAnchor = nextPageAnchor;
    }

    public List<RentalSiteDTO> getRentalSites() {
        return rentalSites;
    }

    public void setRentalSites(List<RentalSiteDTO> rentalSites) {
        this.rentalSites = rentalSites;
    }
}
