/*
 * Wraps a GetNewsDetailInfoResponse as the payload on top of the shared fields inherited from
 * RestResponseBase.
 */
package com.taltevo.rest.news;

import com.taltevo.rest.RestResponseBase;

/**
 * <ul>
 * <li>response: 获取详情响应 {@link com.taltevo.rest.news.GetNewsDetailInfoResponse}</li>
 * </ul>
 */
public class GetNewsDetailInfoRestResponse extends RestResponseBase {
	private GetNewsDetailInfoResponse response;
	
	/**
	 * The no-argument constructor sets nothing, so getResponse returns null until setResponse has
	 * been called.
	 */
	public GetNewsDetailInfoRestResponse(){
	    
	}

	public GetNewsDetailInfoResponse getResponse() {
		return response;
	}

	public void setResponse(GetNewsDetailInfoResponse response) {
		this.response = response;
	}

}
