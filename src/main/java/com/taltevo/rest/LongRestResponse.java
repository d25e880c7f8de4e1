/*
 * Envelope carrying a single Long as its "response" payload.
 */
package com.taltevo.rest;

public class LongRestResponse extends RestResponseBase {
	private Long response;

	public Long getResponse() {
		return response;
	}

	public void setResponse(Long response) {
		this.response = response;
	}
}
