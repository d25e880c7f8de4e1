/*
 * Returns a bare list of ApartmentDTO, with no wrapper object, as the payload of a REST response
 * extending RestResponseBase.
 */
package com.taltevo.rest.address;

import com.taltevo.rest.RestResponseBase;
import java.util.List;

public class ListApartmentsByKeywordRestResponse extends RestResponseBase {

	private List<ApartmentDTO> response;

	public List<ApartmentDTO> getResponse() {
		return response;
	}

	public void setResponse(List<ApartmentDTO> response) {
		this.response = response;
	}
}
