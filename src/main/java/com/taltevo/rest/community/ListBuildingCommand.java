/*
 * Request for a page of buildings in one community, given by community id, page size and a page
 * anchor.
 */
package com.taltevo.rest.community;

public class ListBuildingCommand {

	/**
	 * Each field is boxed and may be null; no default or bound is applied here.
	 */
	private Long pageAnchor;

	private Long communityId;

	private Integer pageSize;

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

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}
}
