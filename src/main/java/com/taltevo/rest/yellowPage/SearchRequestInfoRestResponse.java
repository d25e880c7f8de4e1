package com.taltevo.rest.yellowPage;

import com.taltevo.rest.RestResponseBase;

/**
 * <p>返回的当前报名信息列表</p>
 * <pre>
 * response:{@link SearchRequestInfoResponse}
 * </pre>
 */
public class SearchRequestInfoRestResponse extends RestResponseBase {

	private SearchRequestInfoResponse response;

	public SearchRequestInfoRestResponse() {
	}

	public SearchRequestInfoResponse getResponse() {
		return response;
	}

	public void setResponse(SearchRequestInfoResponse response) {
		this.response = response;
	}

}
