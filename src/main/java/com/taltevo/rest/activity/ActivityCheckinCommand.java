/*
 * Holds one boxed activityId for a checkin request, null until set.
 */
package com.taltevo.rest.activity;

public class ActivityCheckinCommand {
	private Long activityId;

	public Long getActivityId() {
		return activityId;
	}

	public void setActivityId(Long activityId) {
		this.activityId = activityId;
	}
}
