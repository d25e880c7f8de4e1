/*
 * Adds a ListCommunitiesByOrganizationIdCommandResponse payload to RestResponseBase; the payload
 * is null until set, so callers must check it before reading communities.
 */
package com.taltevo.rest.organization;

import com.taltevo.rest.RestResponseBase;

public class ListCommunitiesByOrganizationIdRestResponse extends RestResponseBase {

	private ListCommunitiesByOrganizationIdCommandResponse response;

	public ListCommunitiesByOrganizationIdCommandResponse getResponse() {
		return response;
	}

	public void setResponse(ListCommunitiesByOrganizationIdCommandResponse response) {
		this.response = response;
	}
}
