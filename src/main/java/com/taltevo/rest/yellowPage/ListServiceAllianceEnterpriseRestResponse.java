package com.taltevo.rest.yellowPage;

import com.taltevo.rest.RestResponseBase;

/**
 * <p>获取某一标签下所有服务联盟记录</p>
 * <pre>
 * response:{@link ServiceAllianceListResponse}
 * </pre>
 */
public class ListServiceAllianceEnterpriseRestResponse extends RestResponseBase {

	private ServiceAllianceListResponse response;

	public ListServiceAllianceEnterpriseRestResponse() {
	}

	public ServiceAllianceListResponse getResponse() {
		return response;
	}

	public void setResponse(ServiceAllianceListResponse response) {
		this.response = response;
	}

}
