/*
 * Holder for one contact within a scene: phone, user id, name, avatar and entity name, all
 * nullable and unvalidated.
 */
package com.taltevo.rest.ui.user;

public class SceneContactDTO {

	private String contactPhone;

	/**
	 * Boxed Long, so a contact can be carried with no user id set.
	 */
	private Long userId;

	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	/**
	 * Declared after the first two fields' accessors, but these behave the same way: plain strings
	 * stored as given.
	 */
	private String contactName;

	private String contactAvatar;

	private String entityName;

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactAvatar() {
		return contactAvatar;
	}

	public void setContactAvatar(String contactAvatar) {
		this.contactAvatar = contactAvatar;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}
}
