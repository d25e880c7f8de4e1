/*
 * Returns one page of BuildingDTO entries together with an anchor for the following page.
 */
package com.taltevo.rest.community;

import java.util.List;

public class ListBuildingCommandResponse {

	private List<BuildingDTO> buildings;

	/**
	 * Nothing in this class links it to ListBuildingCommand.pageAnchor; the code that fills it
	 * decides its meaning.
	 */
	private Long nextPageAnchor;

	public List<BuildingDTO> getBuildings() {
		return buildings;
	}

	public void setBuildings(List<BuildingDTO> buildings) {
		this.buildings = buildings;
	}

	public Long getNextPageAnchor() {
		return nextPageAnchor;
	}

	public void setNextPageAnchor(Long nextPageAnchor) {
		this.nextPageAnchor = nextPageAnchor;
	}
}
