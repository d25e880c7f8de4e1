/*
 * Describes an enterprise together with where it sits: a list of AddressDTO entries, the city and
 * community by id and name, the community's Byte type, a contact status and two forum ids. All are
 * nullable bean fields with no checks or derived values, so a stored name matches its id only if
 * the filling code keeps the two in step.
 */
package com.taltevo.rest.enterprise;

import com.taltevo.rest.address.AddressDTO;
import java.util.List;

public class EnterpriseDTO {

	/**
	 * A list rather than a single address; the setter keeps the passed reference, so later changes
	 * to that list show through the getter.
	 */
	private List<AddressDTO> address;

	private String avatarUrl;

	private Long cityId;

	private String cityName;

	private Long communityId;

	private String communityName;

	private Byte communityType;

	private Byte contactStatus;

	/**
	 * Default and feedback forum ids are independent fields; either may be null while the other is
	 * set.
	 */
	private Long defaultForumId;

	private Long feedbackForumId;

	private Long id;

	private String name;

	public List<AddressDTO> getAddress() {
		return address;
	}

	public void setAddress(List<AddressDTO> address) {
		this.address = address;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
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

	public Byte getContactStatus() {
		return contactStatus;
	}

	public void setContactStatus(Byte contactStatus) {
		this.contactStatus = contactStatus;
	}

	public Long getDefaultForumId() {
		return defaultForumId;
	}

	public void setDefaultForumId(Long defaultForumId) {
		this.defaultForumId = defaultForumId;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
