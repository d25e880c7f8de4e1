/*
 * Holds a list of CategoryDTO from the category package under activityCategories; the setter
 * stores the caller's list reference as given.
 */
package com.taltevo.rest.activity;

import com.taltevo.rest.category.CategoryDTO;
import java.util.List;

public class ListActivityCategoriesResponse {
	private List<CategoryDTO> activityCategories;

	public List<CategoryDTO> getActivityCategories() {
		return activityCategories;
	}

	public void setActivityCategories(List<CategoryDTO> activityCategories) {
		this.activityCategories = activityCategories;
	}
}
