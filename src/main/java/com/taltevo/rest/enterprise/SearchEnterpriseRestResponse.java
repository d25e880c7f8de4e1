/*
 * Wraps a SearchEnterpriseCommandResponse, results and next anchor, as the payload on
 * RestResponseBase.
 */
package com.taltevo.rest.enterprise;

import com.taltevo.rest.RestResponseBase;

public class SearchEnterpriseRestResponse extends RestResponseBase {

	private SearchEnterpriseCommandResponse response;

	public SearchEnterpriseCommandResponse getResponse() {
		return response;
	}

	public void setResponse(SearchEnterpriseCommandResponse response) {
		this.response = response;
	}
}
