/*
 * Envelope over RestResponseBase whose response field holds a VersionUrlResponse.
 */
package com.taltevo.rest.version;

import com.taltevo.rest.RestResponseBase;

public class GetVersionUrlsRestResponse extends RestResponseBase {
	private VersionUrlResponse response;

	public VersionUrlResponse getResponse() {
		return response;
	}

	public void setResponse(VersionUrlResponse response) {
		this.response = response;
	}
}
