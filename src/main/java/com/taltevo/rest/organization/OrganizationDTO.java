/*
 * Flat record of one organization: id, name, address, a linked community with its id, name and
 * Byte type, a group id, two forum ids and a Byte member status. Getters and setters store and
 * return values as given, with no checks between related fields such as communityId and
 * communityName.
 */
package com.taltevo.rest.organization;

public class OrganizationDTO {

	private String address;

	private Long communityId;

	private String communityName;

	/**
	 * communityType is a Byte, whereas NamespaceCommunityType codes are strings, so the two cannot
	 * be converted directly.
	 */
	private Byte communityType;

	private Long defaultForumId;

	private Long feedbackForumId;

	private Long groupId;

	private Long id;

	/**
	 * memberStatus has no allowed values defined here; null means unset, and no enum in this code
	 * maps it.
	 */
	private Byte memberStatus;

	private String name;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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

	public Long getFeedbackForumId() {
		return feedbackForumId;
	}

	public void setFeedbackForumId(Long feedbackForumId) {
		this.feedbackForumId = feedbackForumId;
	}

	public Long getGroupId() {
		return groupId;
	}

	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Byte getMemberStatus() {
		return memberStatus;
	}

	public void setMemberStatus(Byte memberStatus) {
		this.memberStatus = memberStatus;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
