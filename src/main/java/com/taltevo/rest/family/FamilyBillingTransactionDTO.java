/*
 * Describes a billing transaction by a Byte bill type, an amount and a Long creation time.
 */
package com.taltevo.rest.family;

public class FamilyBillingTransactionDTO {

	private Byte billType;

	/**
	 * The amount is a String, so its formatting and precision are whatever the filling code wrote.
	 */
	private String chargeAmount;

	private Long createTime;

	public Byte getBillType() {
		return billType;
	}

	public void setBillType(Byte billType) {
		this.billType = billType;
	}

	public String getChargeAmount() {
		return chargeAmount;
	}

	public void setChargeAmount(String chargeAmount) {
		this.chargeAmount = chargeAmount;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}
}
