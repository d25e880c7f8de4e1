/*
 * Returns a bare list of CommunityDTO, with no paging field, as the payload of a REST response
 * extending RestResponseBase.
 */
package com.taltevo.rest.address;

import com.taltevo.rest.RestResponseBase;
import java.util.List;

public class ListNearbyCommunitiesRestResponse extends RestResponseBase {

	private List<CommunityDTO> response;

	public List<CommunityDTO> getResponse() {
		return response;
	}

	public void setResponse(List<CommunityDTO> response) {
		this.response = response;
	}
}
