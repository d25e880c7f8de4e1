/*
 * Logon request that bundles a user identifier, a password, a device identifier, a namespace id
 * and a region code as plain nullable fields with getters and setters.
 */
package com.taltevo.rest.user;

public class LogonCommand {

	private String userIdentifier;

	private String deviceIdentifier;

	private Integer namespaceId;

	/**
	 * Kept as a plain String, so the value stays in memory and can be read through getPassword for
	 * as long as this command object lives.
	 */
	private String password;

	/**
	 * A boxed Integer, so null means no region code was supplied and stays distinct from any
	 * numeric code.
	 */
	private Integer regionCode;

	public String getUserIdentifier() {
		return userIdentifier;
	}

	public void setUserIdentifier(String userIdentifier) {
		this.userIdentifier = userIdentifier;
	}

	public String getDeviceIdentifier() {
		return deviceIdentifier;
	}

	public void setDeviceIdentifier(String deviceIdentifier) {
		this.deviceIdentifier = deviceIdentifier;
	}

	public Integer getNamespaceId() {
		return namespaceId;
	}

	public void setNamespaceId(Integer namespaceId) {
		this.namespaceId = namespaceId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Integer getRegionCode() {
		return regionCode;
	}

	public void setRegionCode(Integer regionCode) {
		this.regionCode = regionCode;
	}
}
