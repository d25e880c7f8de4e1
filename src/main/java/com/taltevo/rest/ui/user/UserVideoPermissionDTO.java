/*
 * Holds one video token string; GetVideoPermissionRestResponse carries it as its payload.
 */
package com.taltevo.rest.ui.user;

public class UserVideoPermissionDTO {

	private String videoToken;

	public String getVideoToken() {
		return videoToken;
	}

	public void setVideoToken(String videoToken) {
		this.videoToken = videoToken;
	}
}
