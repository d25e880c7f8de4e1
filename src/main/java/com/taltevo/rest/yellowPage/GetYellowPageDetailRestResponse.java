package com.taltevo.rest.yellowPage;

import com.taltevo.rest.RestResponseBase;

/**
 * <p>黄页签约商家明细</p>
 * <pre>
 * response:{@link com.taltevo.rest.yellowPage.YellowPageDTO}
 * </pre>
 */
public class GetYellowPageDetailRestResponse extends RestResponseBase {

	private YellowPageDTO response;

	public GetYellowPageDetailRestResponse() {
	}

	public YellowPageDTO getResponse() {
		return response;
	}

	public void setResponse(YellowPageDTO response) {
		this.response = response;
	}
}
