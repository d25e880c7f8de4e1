/*
 * Holds a communityType, a position as latigtue and longitude, and a Long pageOffset for a nearby
 * community query.
 */
package com.taltevo.rest.address;

public class ListNearbyCommunityCommand {

	private Byte communityType;

	private Double latigtue;

	private Double longitude;

	/**
	 * Paging here uses only a Long pageOffset with no size field, unlike
	 * ListNearbyMixCommunitiesCommand, which has pageAnchor and pageSize.
	 */
	private Long pageOffset;

	public Byte getCommunityType() {
		return communityType;
	}

	public void setCommunityType(Byte communityType) {
		this.communityType = communityType;
	}

	public Double getLatigtue() {
		return latigtue;
	}

	public void setLatigtue(Double latigtue) {
		this.latigtue = latigtue;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public Long getPageOffset() {
		return pageOffset;
	}

	public void setPageOffset(Long pageOffset) {
		this.pageOffset = pageOffset;
	}
}
