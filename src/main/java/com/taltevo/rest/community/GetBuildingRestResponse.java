/*
 * Adds one BuildingDTO payload to the fields inherited from RestResponseBase.
 */
package com.taltevo.rest.community;

import com.taltevo.rest.RestResponseBase;

public class GetBuildingRestResponse extends RestResponseBase {

	private BuildingDTO response;

	public BuildingDTO getResponse() {
		return response;
	}

	public void setResponse(BuildingDTO response) {
		this.response = response;
	}
}
