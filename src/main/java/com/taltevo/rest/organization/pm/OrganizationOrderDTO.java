/*
 * Order produced for a bill payment. It carries a display name, a description, an amount and an
 * order number. It also carries signing data made of a signature, an app key, a timestamp and a
 * random number.
 */
package com.taltevo.rest.organization.pm;

import java.math.BigDecimal;

public class OrganizationOrderDTO {
    private String name;
    private String description;
    private BigDecimal amount;
    private String orderNo;
    /**
     * The signature is stored as given; this class neither computes it nor checks it against
     * appKey, timestamp and randomNum.
     */
    private String signature;
    private String appKey;
    /**
     * A Long, unlike the java.sql.Timestamp fields in OrganizationTaskDTO; its unit is not fixed
     * in this class.
     */
    private Long timestamp;
    private Integer randomNum;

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

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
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
