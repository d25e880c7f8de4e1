/*
 * Request holding the single id of the building to fetch.
 */
package com.taltevo.rest.community;

public class GetBuildingCommand {

	private Long buildingId;

	public Long getBuildingId() {
		return buildingId;
	}

	public void setBuildingId(Long buildingId) {
		this.buildingId = buildingId;
	}
}
