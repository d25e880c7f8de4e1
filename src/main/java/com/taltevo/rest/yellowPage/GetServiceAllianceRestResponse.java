package com.taltevo.rest.yellowPage;

import com.taltevo.rest.RestResponseBase;

/**
 * <p>获取服务联盟的黄页记录</p>
 * <pre>
 * response:{@link com.taltevo.rest.yellowPage.ServiceAllianceDTO}
 * </pre>
 */
public class GetServiceAllianceRestResponse extends RestResponseBase {

	private ServiceAllianceDTO response;

	public GetServiceAllianceRestResponse() {
	}

	public ServiceAllianceDTO getResponse() {
		return response;
	}

	public void setResponse(ServiceAllianceDTO response) {
		this.response = response;
	}

}
