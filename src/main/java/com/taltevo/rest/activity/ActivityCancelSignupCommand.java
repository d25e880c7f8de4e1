/*
 * Holds one boxed activityId for a cancel signup request, null until set.
 */
package com.taltevo.rest.activity;

public class ActivityCancelSignupCommand {
	private Long activityId;

	public Long getActivityId() {
		return activityId;
	}

	public void setActivityId(Long activityId) {
		this.activityId = activityId;
	}
}
