/*
 * Adds a typed NamespaceDetailDTO payload to RestResponseBase; the payload is null until
 * setResponse is called.
 */
package com.taltevo.rest.namespace;

import com.taltevo.rest.RestResponseBase;

public class GetNamespaceDetailRestResponse extends RestResponseBase {

	private NamespaceDetailDTO response;

	public NamespaceDetailDTO getResponse() {
		return response;
	}

	public void setResponse(NamespaceDetailDTO response) {
		this.response = response;
	}
}
