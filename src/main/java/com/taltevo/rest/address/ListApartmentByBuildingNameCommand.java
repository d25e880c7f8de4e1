/*
 * Holds the communityId and buildingName for listing apartments in one building; the building is
 * named by string, not id, and neither value is checked.
 */
package com.taltevo.rest.address;

public class ListApartmentByBuildingNameCommand {

	private Long communityId;

	private String buildingName;

	public Long getCommunityId() {
		return communityId;
	}

	public void setCommunityId(Long communityId) {
		this.communityId = communityId;
	}

	public String getBuildingName() {
		return buildingName;
	}

	public void setBuildingName(String buildingName) {
		this.buildingName = buildingName;
	}
}
