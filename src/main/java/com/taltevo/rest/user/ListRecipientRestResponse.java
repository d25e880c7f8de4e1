/*
 * Adds to RestResponseBase a response field that holds a recipient page and its next anchor.
 */
package com.taltevo.rest.user;

import com.taltevo.rest.RestResponseBase;

public class ListRecipientRestResponse extends RestResponseBase {

	private ListRecipientCommandResponse response;

	public ListRecipientCommandResponse getResponse() {
		return response;
	}

	public void setResponse(ListRecipientCommandResponse response) {
		this.response = response;
	}
}
