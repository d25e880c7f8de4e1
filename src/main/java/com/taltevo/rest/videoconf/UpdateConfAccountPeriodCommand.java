/*
 * Holds enterprise and contact details, buy channel, months, amount, invoice flag, a list of
 * account ids and a mail address, all with plain accessors and no validation or cross-field
 * checks.
 */
package com.taltevo.rest.videoconf;

import java.math.BigDecimal;
import java.util.List;

public class UpdateConfAccountPeriodCommand {
    private Long enterpriseId;
    private String enterpriseName;
    private String contactor;
    private String mobile;
    private Byte buyChannel;
    /**
     * months is an Integer, so an unset value stays null rather than defaulting to 0.
     */
    private Integer months;
    private BigDecimal amount;
    /**
     * Field names differ from CreateConfAccountOrderOnlineCommand (invoiceFlag against
     * invoiceReqFlag, months against period), so copying between the two cannot rely on matching
     * property names.
     */
    private Byte invoiceFlag;
    /**
     * The list is stored by reference: the getter returns the caller's list, so later changes to
     * that list show through. Null, empty and duplicate ids are all accepted.
     */
    private List<Long> accountIds;
    private String mailAddress;

    public Long getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(Long enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public String getContactor() {
        return contactor;
    }

    public void setContactor(String contactor) {
        this.contactor = contactor;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Byte getBuyChannel() {
        return buyChannel;
    }

    public void setBuyChannel(Byte buyChannel) {
        this.buyChannel = buyChannel;
    }

    public Integer getMonths() {
        return months;
    }

    public void setMonths(Integer months) {
        this.months = months;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public Byte getInvoiceFlag() {
        return invoiceFlag;
    }

    public void setInvoiceFlag(Byte invoiceFlag) {
        this.invoiceFlag = invoiceFlag;
    }

    public List<Long> getAccountIds() {
        return accountIds;
    }

    public void setAccountIds(List<Long> accountIds) {
        this.accountIds = accountIds;
    }

    public String getMailAddress() {
        return mailAddress;
    }

    public void setMailAddress(String mailAddress) {
        this.mailAddress = mailAddress;
    }
}
