/*
 * Adds to RestResponseBase a response field that holds a UserVideoPermissionDTO, whose only
 * content is a video token string.
 */
package com.taltevo.rest.user;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.ui.user.UserVideoPermissionDTO;

public class GetVideoPermissionRestResponse extends RestResponseBase {

	private UserVideoPermissionDTO response;

	public UserVideoPermissionDTO getResponse() {
		return response;
	}

	public void setResponse(UserVideoPermissionDTO response) {
		this.response = response;
	}
}
