/*
 * Adds to RestResponseBase a response field that holds the invite code result object.
 */
package com.taltevo.rest.user;

import com.taltevo.rest.RestResponseBase;

public class CreateInvitationCodeRestResponse extends RestResponseBase {

	private CreateInvitationCodeCommandResponse response;

	public CreateInvitationCodeCommandResponse getResponse() {
		return response;
	}

	public void setResponse(CreateInvitationCodeCommandResponse response) {
		this.response = response;
	}
}
