/*
 * Pairs a rule id with a Double rental count; AddRentalBillCommand carries a list of these when a
 * bill is created.
 */
package com.taltevo.rest.rentalv2;

public class RentalBillRuleDTO {
    private Long ruleId;
    private Double rentalCount;

    public Long getRuleId() {
        return ruleId;
    }

    public void setRuleId(Long ruleId) {
        this.ruleId = ruleId;
    }

    public Double getRentalCount() {
        return rentalCount;
    }

    public void setRentalCount(Double rentalCount) {
        this.rentalCount = rentalCount;
    }
}
