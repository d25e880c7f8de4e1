/*
 * Totals for one family: the amount due and the amount owed, both as exact BigDecimal values.
 */
package com.taltevo.rest.organization.pm;

import java.math.BigDecimal;

public class GetFamilyStatisticCommandResponse {
    private BigDecimal totalDueAmount;
    /**
     * Kept separate from totalDueAmount; neither total is derived from the other in this class.
     */
    private BigDecimal totalOweAmount;

    public BigDecimal getTotalDueAmount() {
        return totalDueAmount;
    }

    public void setTotalDueAmount(BigDecimal totalDueAmount) {
        this.totalDueAmount = totalDueAmount;
    }

    public BigDecimal getTotalOweAmount() {
        return totalOweAmount;
    }

    public void setTotalOweAmount(BigDecimal totalOweAmount) {
        this.totalOweAmount = totalOweAmount;
    }
}
