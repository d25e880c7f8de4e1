/*
 * Holds a communityId and a keyword string for a building search; neither is validated, so null or
 * empty values pass through.
 */
package com.taltevo.rest.address;

public class ListBuildingByKeywordCommand {

	private Long communityId;

	private String keyword;

	public Long getCommunityId() {
		return communityId;
	}

	public void setCommunityId(Long communityId) {
		this.communityId = communityId;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
