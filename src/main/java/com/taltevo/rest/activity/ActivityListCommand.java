/*
 * Holds one boxed activityId for an activity list request, null until set.
 */
package com.taltevo.rest.activity;

public class ActivityListCommand {
	private Long activityId;

	public Long getActivityId() {
		return activityId;
	}

	public void setActivityId(Long activityId) {
		this.activityId = activityId;
	}
}
