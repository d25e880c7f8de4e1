/*
 * Carries an ActivityDTO as the typed payload of a REST response built on RestResponseBase.
 */
package com.taltevo.rest.activity;

import com.taltevo.rest.RestResponseBase;

public class SignupRestResponse extends RestResponseBase {

	private ActivityDTO response;

	public ActivityDTO getResponse() {
		return response;
	}

	public void setResponse(ActivityDTO response) {
		this.response = response;
	}
}
