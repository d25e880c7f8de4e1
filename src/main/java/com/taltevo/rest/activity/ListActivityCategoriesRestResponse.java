/*
 * Carries a ListActivityCategoriesResponse as the typed payload of a REST response extending
 * RestResponseBase, via one getter and setter.
 */
package com.taltevo.rest.activity;

import com.taltevo.rest.RestResponseBase;

public class ListActivityCategoriesRestResponse extends RestResponseBase {

	private ListActivityCategoriesResponse response;

	public ListActivityCategoriesResponse getResponse() {
		return response;
	}

	public void setResponse(ListActivityCategoriesResponse response) {
		this.response = response;
	}
}
