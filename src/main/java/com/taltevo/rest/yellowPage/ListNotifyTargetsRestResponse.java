package com.taltevo.rest.yellowPage;

import com.taltevo.rest.RestResponseBase;

/**
 * <p>返回的当前报名信息的通知人列表</p>
 * <pre>
 * response:{@link ListNotifyTargetsResponse}
 * </pre>
 */
public class ListNotifyTargetsRestResponse extends RestResponseBase {

	private ListNotifyTargetsResponse response;

	public ListNotifyTargetsRestResponse() {
	}

	public ListNotifyTargetsResponse getResponse() {
		return response;
	}

	public void setResponse(ListNotifyTargetsResponse response) {
		this.response = response;
	}

}
