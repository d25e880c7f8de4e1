/*
 * Request naming by its Long id the rental bill to delete, with no other field.
 */
package com.taltevo.rest.rentalv2;

public class DeleteRentalBillCommand {
    private Long rentalBillId;

    public Long getRentalBillId() {
        return rentalBillId;
    }

    public void setRentalBillId(Long rentalBillId) {
        this.rentalBillId = rentalBillId;
    }
}
