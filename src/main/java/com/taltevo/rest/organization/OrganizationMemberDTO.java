/*
 * Holds a target id and contact name, exposed through getters only.
 */
package com.taltevo.rest.organization;

public class OrganizationMemberDTO {
	private Long targetId;
	private String contactName;

	public Long getTargetId() {
		return targetId;
	}

	public String getContactName() {
		return contactName;
	}
}
