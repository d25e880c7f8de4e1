/*
 * Request holder for a paged list keyed by an owner user id and a community id, with a page
 * anchor; all three are boxed Longs and may be null.
 */
package com.taltevo.rest.user;

public class ListPostedActivityByOwnerIdCommand {

	private Long pageAnchor;

	private Long communityId;

	private Long ownerUid;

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

	public Long getOwnerUid() {
		return ownerUid;
	}

	public void setOwnerUid(Long ownerUid) {
		this.ownerUid = ownerUid;
	}
}
