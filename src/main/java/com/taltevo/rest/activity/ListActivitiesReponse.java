/*
 * Holds one page of ActivityDTO entries plus a boxed nextPageAnchor; the list setter keeps the
 * given reference, and either field may be null.
 */
package com.taltevo.rest.activity;

import java.util.List;

public class ListActivitiesReponse {
	private Long nextPageAnchor;
	private List<ActivityDTO> activities;

	public Long getNextPageAnchor() {
		return nextPageAnchor;
	}

	public void setNextPageAnchor(Long nextPageAnchor) {
		this.nextPageAnchor = nextPageAnchor;
	}

	public List<ActivityDTO> getActivities() {
		return activities;
	}

	public void setActivities(List<ActivityDTO> activities) {
		this.activities = activities;
	}
}
