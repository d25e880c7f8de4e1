/*
 * Request parameters for listing a user's favorite topics: a page anchor, a community id and a
 * list of category ids, each nullable.
 */
package com.taltevo.rest.user;

import java.util.List;

public class ListUserFavoriteTopicCommand {

	private Long pageAnchor;

	private Long communityId;

	/**
	 * The setter stores the list it is given as-is, so later changes to that list show through the
	 * getter; null and an empty list are both possible and this class treats them no differently.
	 */
	private List<Long> excludeCategories;

	public Long getPageAnchor() {
		return pageAnchor;
	}

	public void setPageAnchor(Long pageAnchor) {
		this.pageAnchor = pageAnchor;
	}

	public Long getCommunityId() {
		return communityId;
	}

	public void setCommunityId(Long communityId) {
		this.communityId = communityId;
	}

	public List<Long> getExcludeCategories() {
		return excludeCategories;
	}

	public void setExcludeCategories(List<Long> excludeCategories) {
		this.excludeCategories = excludeCategories;
	}
}
