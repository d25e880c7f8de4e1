/*
 * One page of rental bills as RentalBillDTO entries, alongside a Long nextPageAnchor;
 * FindUserRentalBillsRestResponse carries this type as its payload.
 */
package com.taltevo.rest.rentalv2;

import java.util.List;

public class FindRentalBillsCommandResponse {
    private Long nextPageAnchor;
    private List<RentalBillDTO> rentalBills;

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    public void setNextPageAnchor(Long nextPageAnchor) {
        this.nextPageAnchor = nextPageAnchor;
    }

    public List<RentalBillDTO> getRentalBills() {
        return rentalBills;
    }

    public void setRentalBills(List<RentalBillDTO> rentalBills) {
        this.rentalBills = rentalBills;
    }
}
