package com.taltevo.rest.yellowPage;

import com.taltevo.rest.RestResponseBase;

/**
 * <p>获取黄页签约商家记录</p>
 * <pre>
 * response:{@link com.taltevo.rest.yellowPage.YellowPageListResponse}
 * </pre>
 */
public class GetYellowPageListRestResponse extends RestResponseBase {

	private YellowPageListResponse response;

	public GetYellowPageListRestResponse() {
	}

	public YellowPageListResponse getResponse() {
		return response;
	}

	public void setResponse(YellowPageListResponse response) {
		this.response = response;
	}

}
