/*
 * Puts a single SuggestCommunityDTO into a RestResponseBase subclass as its response payload,
 * which may be null.
 */
package com.taltevo.rest.address;

import com.taltevo.rest.RestResponseBase;

public class SuggestCommunityRestResponse extends RestResponseBase {

	private SuggestCommunityDTO response;

	public SuggestCommunityDTO getResponse() {
		return response;
	}

	public void setResponse(SuggestCommunityDTO response) {
		this.response = response;
	}
}
