/*
 * REST response that carries a plain string result on top of the fields of RestResponseBase.
 */
package com.taltevo.android.message.client;

import com.taltevo.rest.RestResponseBase;

public class StringResultRestResponse extends RestResponseBase {
	private String response;

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}
}
