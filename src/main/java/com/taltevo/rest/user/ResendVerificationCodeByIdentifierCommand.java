/*
 * Asks for a verification code to be sent again, keyed by a user identifier, with an optional
 * region code.
 */
package com.taltevo.rest.user;

public class ResendVerificationCodeByIdentifierCommand {

	private String identifier;

	private Integer regionCode;

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public Integer getRegionCode() {
		return regionCode;
	}

	public void setRegionCode(Integer regionCode) {
		this.regionCode = regionCode;
	}
}
