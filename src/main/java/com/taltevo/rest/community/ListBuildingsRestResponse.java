/*
 * Nests a ListBuildingCommandResponse, the building page plus its next anchor, as the payload over
 * RestResponseBase.
 */
package com.taltevo.rest.community;

import com.taltevo.rest.RestResponseBase;

public class ListBuildingsRestResponse extends RestResponseBase {

	private ListBuildingCommandResponse response;

	public ListBuildingCommandResponse getResponse() {
		return response;
	}

	public void setResponse(ListBuildingCommandResponse response) {
		this.response = response;
	}
}
