/*
 * Request parameters for listing a user's favorite activities: a nullable Long page anchor and an
 * optional community id filter.
 */
package com.taltevo.rest.user;

public class ListUserFavoriteActivityCommand {

	private Long pageAnchor;

	private Long communityId;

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
}
