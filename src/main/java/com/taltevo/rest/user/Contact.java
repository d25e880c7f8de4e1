/*
 * Simple name-and-phone pair; neither string is validated, so either can be null or empty.
 */
package com.taltevo.rest.user;

public class Contact {

	private String contactName;

	private String contactPhone;

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}
}
