/*
 * Wraps a UserInfo, taken from the user package, as the payload on top of RestResponseBase.
 */
package com.taltevo.rest.oauth2api;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.UserInfo;

public class GetUserInfoRestResponse extends RestResponseBase {

	private UserInfo response;
	
	public GetUserInfoRestResponse() {
		
	}
	
	public UserInfo getResponse() {
		return response;
	}

	public void setResponse(UserInfo response) {
		this.response = response;
	}
}
