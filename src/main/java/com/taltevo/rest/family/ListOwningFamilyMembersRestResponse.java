/*
 * Returns a bare List of FamilyMemberDTO as payload over RestResponseBase, without a paging
 * anchor.
 */
package com.taltevo.rest.family;

import com.taltevo.rest.RestResponseBase;
import java.util.List;

public class ListOwningFamilyMembersRestResponse extends RestResponseBase {

	private List<FamilyMemberDTO> response;

	public List<FamilyMemberDTO> getResponse() {
		return response;
	}

	public void setResponse(List<FamilyMemberDTO> response) {
		this.response = response;
	}
}
