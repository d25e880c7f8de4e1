/*
 * A mutable holder for twelve order properties, each with a plain getter and setter and no
 * validation, defaulting or cross-field checks. Every field is a wrapper or reference type, so any
 * property left unset reads back as null.
 */
package com.taltevo.rest.videoconf;

import java.math.BigDecimal;

public class CreateConfAccountOrderOnlineCommand {
    private Long enterpriseId;
    private String enterpriseName;
    private String contactor;
    private String mobile;
    /**
     * The Byte codes here and in invoiceReqFlag, confCapacity and confType have no mapping defined
     * in this class. A null Byte unboxed to byte throws NullPointerException, so callers comparing
     * against a primitive must check for null first.
     */
    private Byte buyChannel;
    /**
     * quantity and period are Integer, so unset values are null rather than 0.
     */
    private Integer quantity;
    private Integer period;
    /**
     * BigDecimal equality includes scale: new BigDecimal("10.0").equals(new BigDecimal("10.00"))
     * is false while compareTo returns 0, so compare amounts with compareTo.
     */
    private BigDecimal amount;
    private Byte invoiceReqFlag;
    private Byte confCapacity;
    private Byte confType;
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

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public Integer getPeriod() {
        return period;
    }

    public void setPeriod(Integer period) {
        this.period = period;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public Byte getInvoiceReqFlag() {
        return invoiceReqFlag;
    }

    public void setInvoiceReqFlag(Byte invoiceReqFlag) {
        this.invoiceReqFlag = invoiceReqFlag;
    }

    public Byte getConfCapacity() {
        return confCapacity;
    }

    public void setConfCapacity(Byte confCapacity) {
        this.confCapacity = confCapacity;
    }

    public Byte getConfType() {
        return confType;
    }

    public void setConfType(Byte confType) {
        this.confType = confType;
    }

    public String getMailAddress() {
        return mailAddress;
    }

    public void setMailAddress(String mailAddress) {
        this.mailAddress = mailAddress;
    }
}
