/*
 * Wraps a ListCommunityByNamespaceCommandResponse as the payload on top of RestResponseBase; it
 * stays null until set.
 */
package com.taltevo.rest.namespace;

import com.taltevo.rest.RestResponseBase;

public class ListCommunityByNamespaceRestResponse extends RestResponseBase {

	private ListCommunityByNamespaceCommandResponse response;

	public ListCommunityByNamespaceCommandResponse getResponse() {
		return response;
	}

	public void setResponse(ListCommunityByNamespaceCommandResponse response) {
		this.response = response;
	}
}
