/*
 * Carries one suggested community as four nullable fields: its id and name, plus the id and name
 * of its region, read and written only through plain accessors.
 */
package com.taltevo.rest.address;

public class SuggestCommunityDTO {

	private Long id;

	private String name;

	private Long regionId;

	private String regionName;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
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

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}
}
