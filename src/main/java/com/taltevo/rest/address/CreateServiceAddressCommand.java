/*
 * Collects a free-text address, a contact name, contact token and contact type, and a regionId for
 * creating a service address.
 */
package com.taltevo.rest.address;

public class CreateServiceAddressCommand {

	private String address;

	private String contactName;

	/**
	 * contactType is a raw Byte code with no mapping type here and contactToken is an unchecked
	 * string, so any pairing rule between them lives outside this class.
	 */
	private String contactToken;

	private Byte contactType;

	private Long regionId;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactToken() {
		return contactToken;
	}

	public void setContactToken(String contactToken) {
		this.contactToken = contactToken;
	}

	public Byte getContactType() {
		return contactType;
	}

	public void setContactType(Byte contactType) {
		this.contactType = contactType;
	}

	public Long getRegionId() {
		return regionId;
	}

	public void setRegionId(Long regionId) {
		this.regionId = regionId;
	}
}
