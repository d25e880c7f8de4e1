/*
 * Carries a contact name and description with a Long organization id; every field is nullable and
 * stored without validation.
 */
package com.taltevo.rest.organization;

public class CreateOrganizationMemberCommand {

	private String contactDescription;

	private String contactName;

	/**
	 * organizationId is boxed, so a missing id stays null instead of 0.
	 */
	private Long organizationId;

	public String getContactDescription() {
		return contactDescription;
	}

	public void setContactDescription(String contactDescription) {
		this.contactDescription = contactDescription;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public Long getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(Long organizationId) {
		this.organizationId = organizationId;
	}
}
