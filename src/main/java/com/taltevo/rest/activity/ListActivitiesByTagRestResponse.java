/*
 * Carries a ListActivitiesReponse, with its activity list and next anchor, as the payload of a
 * REST response extending RestResponseBase.
 */
package com.taltevo.rest.activity;

import com.taltevo.rest.RestResponseBase;

public class ListActivitiesByTagRestResponse extends RestResponseBase {

	private ListActivitiesReponse response;

	public ListActivitiesReponse getResponse() {
		return response;
	}

	public void setResponse(ListActivitiesReponse response) {
		this.response = response;
	}
}
