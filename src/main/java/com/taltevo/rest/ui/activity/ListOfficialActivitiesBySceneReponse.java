/*
 * Holds one page of ActivityDTO results and a Long anchor for fetching the next page; the list is
 * stored by reference, and either field may be null.
 */
package com.taltevo.rest.ui.activity;

import com.taltevo.rest.activity.ActivityDTO;
import java.util.List;

public class ListOfficialActivitiesBySceneReponse {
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
