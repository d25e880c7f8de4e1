/*
 * Describes one topic filter entry for display: an id and parent id, a name and description, an
 * avatar value plus a URL form of it, an action URL, and two Byte flags. Because of the parentId
 * field, callers can arrange entries as a tree, but nothing here enforces that the links form one.
 */
package com.taltevo.rest.ui.forum;

public class TopicFilterDTO {
	private Long id;
	private Long parentId;
	private String name;
	private String avatar;
	/**
	 * The avatar and avatarUrl fields are separate strings; this class does not derive one from
	 * the other.
	 */
	private String avatarUrl;
	private String description;
	private String actionUrl;
	/**
	 * Byte flags whose values are not fixed by this class; null is distinct from zero.
	 */
	private Byte defaultFlag;
	private Byte leafFlag;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getActionUrl() {
		return actionUrl;
	}

	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}

	public Byte getDefaultFlag() {
		return defaultFlag;
	}

	public void setDefaultFlag(Byte defaultFlag) {
		this.defaultFlag = defaultFlag;
	}

	public Byte getLeafFlag() {
		return leafFlag;
	}

	public void setLeafFlag(Byte leafFlag) {
		this.leafFlag = leafFlag;
	}
}
