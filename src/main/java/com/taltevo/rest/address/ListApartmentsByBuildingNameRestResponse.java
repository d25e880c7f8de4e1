/*
 * Carries a ListApartmentByBuildingNameCommandResponse, with its apartment list and living count,
 * as the typed payload of a REST response extending RestResponseBase.
 */
package com.taltevo.rest.address;

import com.taltevo.rest.RestResponseBase;

public class ListApartmentsByBuildingNameRestResponse extends RestResponseBase {

	private ListApartmentByBuildingNameCommandResponse response;

	public ListApartmentByBuildingNameCommandResponse getResponse() {
		return response;
	}

	public void setResponse(ListApartmentByBuildingNameCommandResponse response) {
		this.response = response;
	}
}
