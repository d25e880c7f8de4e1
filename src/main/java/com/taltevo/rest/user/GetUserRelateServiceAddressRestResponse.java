/*
 * Adds to RestResponseBase a response field that is a bare list of addresses, so no paging anchor
 * travels with it.
 */
package com.taltevo.rest.user;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.address.AddressDTO;
import java.util.List;

public class GetUserRelateServiceAddressRestResponse extends RestResponseBase {

	private List<AddressDTO> response;

	public List<AddressDTO> getResponse() {
		return response;
	}

	public void setResponse(List<AddressDTO> response) {
		this.response = response;
	}
}
