/*
 * Carries an ActivityListResponse, which wraps one ActivityDTO, as the payload of a REST response
 * extending RestResponseBase.
 */
package com.taltevo.rest.activity;

import com.taltevo.rest.RestResponseBase;

public class FindActivityDetailsRestResponse extends RestResponseBase {

	private ActivityListResponse response;

	public ActivityListResponse getResponse() {
		return response;
	}

	public void setResponse(ActivityListResponse response) {
		this.response = response;
	}
}
