/*
 * Holder describing one scene: names, avatar values, entity content and type, a scene token and a
 * scene type, all kept as plain strings.
 */
package com.taltevo.rest.ui.user;

public class SceneDTO {

	private String aliasName;

	/**
	 * avatar and avatarUrl are stored independently; nothing here derives one from the other.
	 */
	private String avatar;

	private String avatarUrl;

	/**
	 * Entity content is held as an opaque string and is not parsed.
	 */
	private String entityContent;

	private String entityType;

	private String name;

	private String sceneToken;

	/**
	 * Free string; SceneType.fromCode can map it to a constant and returns null for any code it
	 * does not list.
	 */
	private String sceneType;

	public String getAliasName() {
		return aliasName;
	}

	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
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

	public String getEntityContent() {
		return entityContent;
	}

	public void setEntityContent(String entityContent) {
		this.entityContent = entityContent;
	}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSceneToken() {
		return sceneToken;
	}

	public void setSceneToken(String sceneToken) {
		this.sceneToken = sceneToken;
	}

	public String getSceneType() {
		return sceneType;
	}

	public void setSceneType(String sceneType) {
		this.sceneType = sceneType;
	}
}
