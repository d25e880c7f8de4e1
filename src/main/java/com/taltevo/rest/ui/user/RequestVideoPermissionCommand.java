/*
 * Request holder of four strings: manufacturer type, phone, session id and video token. Each is
 * stored and returned unchanged, with no format or presence checks.
 */
package com.taltevo.rest.ui.user;

public class RequestVideoPermissionCommand {

	private String manufacturerType;

	private String phone;

	private String sessionId;

	/**
	 * Same field name as the only field of UserVideoPermissionDTO, which
	 * GetVideoPermissionRestResponse carries as its payload.
	 */
	private String videoToken;

	public String getManufacturerType() {
		return manufacturerType;
	}

	public void setManufacturerType(String manufacturerType) {
		this.manufacturerType = manufacturerType;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getVideoToken() {
		return videoToken;
	}

	public void setVideoToken(String videoToken) {
		this.videoToken = videoToken;
	}
}
