/*
 * Order payload for buying conference accounts: a bill id, a name, a description and an amount,
 * plus signature, app key, timestamp and random number fields.
 */
package com.taltevo.rest.videoconf;

import java.math.BigDecimal;

public class ConfAccountOrderDTO {
    private Long billId;
    private String name;
    private String description;
    /**
     * BigDecimal keeps the amount exact: 0.1 plus 0.2 stays 0.3, with none of the rounding error
     * that binary floating point adds to money values.
     */
    private BigDecimal amount;
    /**
     * signature, appKey, timestamp and randomNum are stored as they are given; no signing or
     * checking of them happens in this class.
     */
    private String signature;
    private String appKey;
    /**
     * A Long with no unit fixed in this class; null means it has not been set.
     */
    private Long timestamp;
    private Integer randomNum;

    public Long getBillId() {
        return billId;
    }

    public void setBillId(Long billId) {
        this.billId = billId;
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

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public Integer getRandomNum() {
        return randomNum;
    }

    public void setRandomNum(Integer randomNum) {
        this.randomNum = randomNum;
    }
}
