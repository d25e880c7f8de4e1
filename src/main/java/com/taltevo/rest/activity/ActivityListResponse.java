/*
 * Holds exactly one ActivityDTO rather than a collection; FindActivityDetailsRestResponse carries
 * it as its payload.
 */
package com.taltevo.rest.activity;

public class ActivityListResponse {
	private ActivityDTO activity;

	public ActivityDTO getActivity() {
		return activity;
	}

	public void setActivity(ActivityDTO activity) {
		this.activity = activity;
	}
}
