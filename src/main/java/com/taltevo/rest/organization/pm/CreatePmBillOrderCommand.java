/*
 * Request to create a payment order against a bill, naming the bill id, an amount and a free-text
 * description.
 */
package com.taltevo.rest.organization.pm;

import java.math.BigDecimal;

public class CreatePmBillOrderCommand {
    private Long billId;
    /**
     * Held as BigDecimal so a decimal money value such as 12.30 keeps its exact digits and scale.
     */
    private BigDecimal amount;
    private String description;

    public Long getBillId() {
        return billId;
    }

    public void setBillId(Long billId) {
        this.billId = billId;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
