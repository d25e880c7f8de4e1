/*
 * Returns the same PollShowResultResponse payload as ShowResultRestResponse, inside
 * RestResponseBase.
 */
package com.taltevo.rest.poll;

import com.taltevo.rest.RestResponseBase;

public class VoteRestResponse extends RestResponseBase {

	private PollShowResultResponse response;

	public PollShowResultResponse getResponse() {
		return response;
	}

	public void setResponse(PollShowResultResponse response) {
		this.response = response;
	}
}
