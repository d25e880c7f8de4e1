/*
 * Adds to RestResponseBase a response field of type ListActivitiesReponse, the same payload as the
 * other activity listing responses.
 */
package com.taltevo.rest.user;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.activity.ListActivitiesReponse;

public class ListSignupActivitiesRestResponse extends RestResponseBase {

	private ListActivitiesReponse response;

	public ListActivitiesReponse getResponse() {
		return response;
	}

	public void setResponse(ListActivitiesReponse response) {
		this.response = response;
	}
}
