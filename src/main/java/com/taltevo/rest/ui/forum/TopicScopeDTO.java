/*
 * Describes one scope a topic can be sent to. It has the same display fields as TopicFilterDTO,
 * plus the scene token, forum id, target tag and a visible region type and id. Those destination
 * fields share names and types with NewTopicBySceneCommand, so a chosen scope's values can be
 * copied straight into that command.
 */
package com.taltevo.rest.ui.forum;

public class TopicScopeDTO {
	private Long id;
	private Long parentId;
	private String name;
	/**
	 * As in TopicFilterDTO, avatar and avatarUrl are independent strings.
	 */
	private String avatar;
	private String avatarUrl;
	private String description;
	private String sceneToken;
	private Long forumId;
	private String targetTag;
	/**
	 * Byte wrappers with no values fixed here; null is possible and distinct from zero.
	 */
	private Byte leafFlag;
	private Byte defaultFlag;
	/**
	 * Declared here as id then type, the reverse of NewTopicBySceneCommand; when copying values
	 * across, match by name rather than by position.
	 */
	private Long visibleRegionId;
	private Byte visibleRegionType;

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

	public String getSceneToken() {
		return sceneToken;
	}

	public void setSceneToken(String sceneToken) {
		this.sceneToken = sceneToken;
	}

	public Long getForumId() {
		return forumId;
	}

	public void setForumId(Long forumId) {
		this.forumId = forumId;
	}

	public String getTargetTag() {
		return targetTag;
	}

	public void setTargetTag(String targetTag) {
		this.targetTag = targetTag;
	}

	public Byte getLeafFlag() {
		return leafFlag;
	}

	public void setLeafFlag(Byte leafFlag) {
		this.leafFlag = leafFlag;
	}

	public Byte getDefaultFlag() {
		return defaultFlag;
	}

	public void setDefaultFlag(Byte defaultFlag) {
		this.defaultFlag = defaultFlag;
	}

	public Long getVisibleRegionId() {
		return visibleRegionId;
	}

	public void setVisibleRegionId(Long visibleRegionId) {
		this.visibleRegionId = visibleRegionId;
	}

	public Byte getVisibleRegionType() {
		return visibleRegionType;
	}

	public void setVisibleRegionType(Byte visibleRegionType) {
		this.visibleRegionType = visibleRegionType;
	}
}
