/*
 * One bill for a family. It holds the bill's identity, name and description, its period and pay
 * date, and three money figures. It also holds the list of transactions paid against it.
 */
package com.taltevo.rest.organization.pm;

import com.taltevo.rest.family.FamilyBillingTransactionDTO;
import java.math.BigDecimal;
import java.util.List;

public class PmBillsDTO {
    private Long id;
    private String name;
    private String description;
    /**
     * startDate, endDate and payDate are Long values rather than date objects, matching the Long
     * times used in the other DTOs here; their unit is not fixed in this class.
     */
    private Long startDate;
    private Long endDate;
    private Long payDate;
    /**
     * dueAmount, oweAmount and waitPayAmount are independent BigDecimal fields. Nothing in this
     * class keeps them consistent, so whoever fills the DTO sets each one.
     */
    private BigDecimal dueAmount;
    private BigDecimal oweAmount;
    private BigDecimal waitPayAmount;
    /**
     * Uses FamilyBillingTransactionDTO from the family package; the list is null until setPayList
     * assigns it.
     */
    private List<FamilyBillingTransactionDTO> payList;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getStartDate() {
        return startDate;
    }

    public void setStartDate(Long startDate) {
        this.startDate = startDate;
    }

    public Long getEndDate() {
        return endDate;
    }

    public void setEndDate(Long endDate) {
        this.endDate = endDate;
    }

    public Long getPayDate() {
        return payDate;
    }

    public void setPayDate(Long payDate) {
        this.payDate = payDate;
    }

    public BigDecimal getDueAmount() {
        return dueAmount;
    }

    public void setDueAmount(BigDecimal dueAmount) {
        this.dueAmount = dueAmount;
    }

    public BigDecimal getOweAmount() {
        return oweAmount;
    }

    public void setOweAmount(BigDecimal oweAmount) {
        this.oweAmount = oweAmount;
    }

    public BigDecimal getWaitPayAmount() {
        return waitPayAmount;
    }

    public void setWaitPayAmount(BigDecimal waitPayAmount) {
        this.waitPayAmount = waitPayAmount;
    }

    public List<FamilyBillingTransactionDTO> getPayList() {
        return payList;
    }

    public void setPayList(List<FamilyBillingTransactionDTO> payList) {
        this.payList = payList;
    }
}
