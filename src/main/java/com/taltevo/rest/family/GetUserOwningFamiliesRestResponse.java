/*
 * Payload is a plain List of FamilyDTO on top of RestResponseBase, with no paging anchor.
 */
package com.taltevo.rest.family;

import com.taltevo.rest.RestResponseBase;
import java.util.List;

public class GetUserOwningFamiliesRestResponse extends RestResponseBase {

	private List<FamilyDTO> response;

	public List<FamilyDTO> getResponse() {
		return response;
	}

	public void setResponse(List<FamilyDTO> response) {
		this.response = response;
	}
}
