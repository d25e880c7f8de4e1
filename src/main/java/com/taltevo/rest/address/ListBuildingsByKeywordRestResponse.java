/*
 * Returns a bare list of BuildingDTO, each holding only a building name, as the payload of a REST
 * response extending RestResponseBase.
 */
package com.taltevo.rest.address;

import com.taltevo.rest.RestResponseBase;
import java.util.List;

public class ListBuildingsByKeywordRestResponse extends RestResponseBase {

	private List<BuildingDTO> response;

	public List<BuildingDTO> getResponse() {
		return response;
	}

	public void setResponse(List<BuildingDTO> response) {
		this.response = response;
	}
}
