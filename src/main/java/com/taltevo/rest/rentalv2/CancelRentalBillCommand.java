/*
 * Request naming by its Long id the rental bill to cancel; nothing else is carried.
 */
package com.taltevo.rest.rentalv2;

public class CancelRentalBillCommand {
    private Long rentalBillId;

    public Long getRentalBillId() {
        return rentalBillId;
    }

    public void setRentalBillId(Long rentalBillId) {
        this.rentalBillId = rentalBillId;
    }
}
