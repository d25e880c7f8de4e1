/*
 * Envelope carrying a single String as its "response" payload, next to the inherited error fields.
 */
package com.taltevo.rest;

public class StringRestResponse extends RestResponseBase {
	private String response;

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}
}
