/*
 * Holds a buildingName, communityId and keyword for an apartment keyword search scoped to one
 * building.
 */
package com.taltevo.rest.address;

public class ListPropApartmentsByKeywordCommand {

	/**
	 * The building is given by name string rather than id, and none of the three values is
	 * checked, so null or empty input passes through.
	 */
	private String buildingName;

	private Long communityId;

	private String keyword;

	public String getBuildingName() {
		return buildingName;
	}

	public void setBuildingName(String buildingName) {
		this.buildingName = buildingName;
	}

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
