/*
 * Describes one family record with its location chain (address, apartment, building, community and
 * city, by id and name), display data, two forum ids and a membership status. Every field is a
 * nullable plain bean property with no checks or derivation, so related pairs such as communityId
 * and communityName agree only if the filling code sets both.
 */
package com.taltevo.rest.family;

public class FamilyDTO {

	/**
	 * address is a free String while addressId is a separate Long; neither is computed from the
	 * other.
	 */
	private String address;

	private Long addressId;

	private String apartmentName;

	/**
	 * avatarUri and avatarUrl are independent fields; setting one leaves the other unchanged, so a
	 * caller wanting both must set both.
	 */
	private String avatarUri;

	private String avatarUrl;

	private String buildingName;

	private Long cityId;

	private String cityName;

	private Long communityId;

	private String communityName;

	/**
	 * A raw Byte; CommunityType.fromCode turns 0 or 1 into an enum constant and gives null for any
	 * other value.
	 */
	private Byte communityType;

	private Long defaultForumId;

	private String displayName;

	private Long feedbackForumId;

	private Long id;

	/**
	 * A raw Byte status with no enum mapping in this class.
	 */
	private Byte membershipStatus;

	/**
	 * Like the avatar pair, proofResourceUrl and proofResourceUri (declared last) are kept
	 * separately and are not synced.
	 */
	private String proofResourceUrl;

	/**
	 * description and name sit beside displayName as three separate strings; none falls back to
	 * another.
	 */
	private String description;

	private String name;

	private String proofResourceUri;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Long getAddressId() {
		return addressId;
	}

	public void setAddressId(Long addressId) {
		this.addressId = addressId;
	}

	public String getApartmentName() {
		return apartmentName;
	}

	public void setApartmentName(String apartmentName) {
		this.apartmentName = apartmentName;
	}

	public String getAvatarUri() {
		return avatarUri;
	}

	public void setAvatarUri(String avatarUri) {
		this.avatarUri = avatarUri;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getBuildingName() {
		return buildingName;
	}

	public void setBuildingName(String buildingName) {
		this.buildingName = buildingName;
	}

	public Long getCityId() {
		return cityId;
	}

	public void setCityId(Long cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public Long getCommunityId() {
		return communityId;
	}

	public void setCommunityId(Long communityId) {
		this.communityId = communityId;
	}

	public String getCommunityName() {
		return communityName;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}

	public Byte getCommunityType() {
		return communityType;
	}

	public void setCommunityType(Byte communityType) {
		this.communityType = communityType;
	}

	public Long getDefaultForumId() {
		return defaultForumId;
	}

	public void setDefaultForumId(Long defaultForumId) {
		this.defaultForumId = defaultForumId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public Long getFeedbackForumId() {
		return feedbackForumId;
	}

	public void setFeedbackForumId(Long feedbackForumId) {
		this.feedbackForumId = feedbackForumId;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Byte getMembershipStatus() {
		return membershipStatus;
	}

	public void setMembershipStatus(Byte membershipStatus) {
		this.membershipStatus = membershipStatus;
	}

	public String getProofResourceUrl() {
		return proofResourceUrl;
	}

	public void setProofResourceUrl(String proofResourceUrl) {
		this.proofResourceUrl = proofResourceUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProofResourceUri() {
		return proofResourceUri;
	}

	public void setProofResourceUri(String proofResourceUri) {
		this.proofResourceUri = proofResourceUri;
	}
}
