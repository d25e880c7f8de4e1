/*
 * Holds the activityId and the adult and child counts for a signup request.
 */
package com.taltevo.rest.activity;

public class ActivitySignupCommand {
	private Long activityId;
	/**
	 * Both counts are boxed with no range check, so null or negative values pass through
	 * unchanged.
	 */
	private Integer adultCount;
	private Integer childCount;

	public Long getActivityId() {
		return activityId;
	}

	public void setActivityId(Long activityId) {
		this.activityId = activityId;
	}

	public Integer getAdultCount() {
		return adultCount;
	}

	public void setAdultCount(Integer adultCount) {
		this.adultCount = adultCount;
	}

	public Integer getChildCount() {
		return childCount;
	}

	public void setChildCount(Integer childCount) {
		this.childCount = childCount;
	}
}
