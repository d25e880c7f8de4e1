/*
 * Collects the inputs for claiming an address: apartment and building names, the community, a
 * historyId and a replacedAddressId.
 */
package com.taltevo.rest.address;

public class ClaimAddressCommand {

	/**
	 * Apartment and building are given as names, not ids, so matching them to stored addresses
	 * happens outside this class.
	 */
	private String apartmentName;

	private String buildingName;

	private Long communityId;

	/**
	 * historyId and replacedAddressId are boxed and may stay null; nothing here requires them.
	 */
	private Long historyId;

	private Long replacedAddressId;

	public String getApartmentName() {
		return apartmentName;
	}

	public void setApartmentName(String apartmentName) {
		this.apartmentName = apartmentName;
	}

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

	public Long getHistoryId() {
		return historyId;
	}

	public void setHistoryId(Long historyId) {
		this.historyId = historyId;
	}

	public Long getReplacedAddressId() {
		return replacedAddressId;
	}

	public void setReplacedAddressId(Long replacedAddressId) {
		this.replacedAddressId = replacedAddressId;
	}
}
