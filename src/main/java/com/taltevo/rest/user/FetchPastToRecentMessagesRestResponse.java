/*
 * Adds to RestResponseBase a response field that holds one page of messages and its next anchor.
 */
package com.taltevo.rest.user;

import com.taltevo.rest.RestResponseBase;

public class FetchPastToRecentMessagesRestResponse extends RestResponseBase {

	private FetchMessageCommandResponse response;

	public FetchMessageCommandResponse getResponse() {
		return response;
	}

	public void setResponse(FetchMessageCommandResponse response) {
		this.response = response;
	}
}
