/*
 * Holds a keyword, communityType and regionId filter plus pageOffset and pageSize for a community
 * search.
 */
package com.taltevo.rest.address;

public class SearchCommunityCommand {

	private Byte communityType;

	private String keyword;

	/**
	 * pageOffset here is an Integer, while ListNearbyCommunityCommand uses a Long pageOffset; both
	 * it and pageSize are unbounded and may be null.
	 */
	private Integer pageOffset;

	private Integer pageSize;

	private Long regionId;

	public Byte getCommunityType() {
		return communityType;
	}

	public void setCommunityType(Byte communityType) {
		this.communityType = communityType;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public Integer getPageOffset() {
		return pageOffset;
	}

	public void setPageOffset(Integer pageOffset) {
		this.pageOffset = pageOffset;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	public Long getRegionId() {
		return regionId;
	}

	public void setRegionId(Long regionId) {
		this.regionId = regionId;
	}
}
