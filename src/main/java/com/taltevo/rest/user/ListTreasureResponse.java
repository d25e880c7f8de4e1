/*
 * Response holder that combines several URL strings with coupon and order counts, a shop flag and
 * a coupon string. Every field is boxed or a string, nullable, and returned as stored.
 */
package com.taltevo.rest.user;

public class ListTreasureResponse {

	private String applyShopUrl;

	private String businessRealm;

	private String businessUrl;

	/**
	 * Boxed Integer counts have no lower bound here, so null or negative values pass through.
	 */
	private Integer couponCount;

	/**
	 * Integer rather than Boolean or Byte, with no allowed values defined in this class.
	 */
	private Integer isAppliedShop;

	/**
	 * Held as a string even though couponCount is numeric; nothing here keeps the two consistent.
	 */
	private String myCoupon;

	private String myOrderUrl;

	private Integer orderCount;

	private String pointRuleUrl;

	public String getApplyShopUrl() {
		return applyShopUrl;
	}

	public void setApplyShopUrl(String applyShopUrl) {
		this.applyShopUrl = applyShopUrl;
	}

	public String getBusinessRealm() {
		return businessRealm;
	}

	public void setBusinessRealm(String businessRealm) {
		this.businessRealm = businessRealm;
	}

	public String getBusinessUrl() {
		return businessUrl;
	}

	public void setBusinessUrl(String businessUrl) {
		this.businessUrl = businessUrl;
	}

	public Integer getCouponCount() {
		return couponCount;
	}

	public void setCouponCount(Integer couponCount) {
		this.couponCount = couponCount;
	}

	public Integer getIsAppliedShop() {
		return isAppliedShop;
	}

	public void setIsAppliedShop(Integer isAppliedShop) {
		this.isAppliedShop = isAppliedShop;
	}

	public String getMyCoupon() {
		return myCoupon;
	}

	public void setMyCoupon(String myCoupon) {
		this.myCoupon = myCoupon;
	}

	public String getMyOrderUrl() {
		return myOrderUrl;
	}

	public void setMyOrderUrl(String myOrderUrl) {
		this.myOrderUrl = myOrderUrl;
	}

	public Integer getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(Integer orderCount) {
		this.orderCount = orderCount;
	}

	public String getPointRuleUrl() {
		return pointRuleUrl;
	}

	public void setPointRuleUrl(String pointRuleUrl) {
		this.pointRuleUrl = pointRuleUrl;
	}
}
