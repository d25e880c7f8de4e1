/*
 * Holds a suggested community's name, regionId and position, each boxed or a string and null until
 * set.
 */
package com.taltevo.rest.address;

public class SuggestCommunityCommand {

	/**
	 * latitude and longitude are Double values with no range check, so values beyond ±90 or ±180
	 * degrees pass through unchanged.
	 */
	private Double latitude;

	private Double longitude;

	private String name;

	private Long regionId;

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getRegionId() {
		return regionId;
	}

	public void setRegionId(Long regionId) {
		this.regionId = regionId;
	}
}
