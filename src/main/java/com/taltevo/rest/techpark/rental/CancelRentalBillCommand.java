/*
 * Request object carrying only the id of the rental bill to cancel; it is null until set.
 */
package com.taltevo.rest.techpark.rental;

public class CancelRentalBillCommand {
    private Long rentalBillId;

    public Long getRentalBillId() {
        return rentalBillId;
    }

    public void setRentalBillId(Long rentalBillId) {
        this.rentalBillId = rentalBillId;
    }
}
