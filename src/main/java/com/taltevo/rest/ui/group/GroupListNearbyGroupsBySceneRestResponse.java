/*
 * Wraps a ListNearbyGroupCommandResponse in a RestResponseBase subclass; the empty constructor
 * leaves the payload null until setResponse assigns it.
 */
package com.taltevo.rest.ui.group;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.group.ListNearbyGroupCommandResponse;

public class GroupListNearbyGroupsBySceneRestResponse extends RestResponseBase {

	private ListNearbyGroupCommandResponse response;
	
	public GroupListNearbyGroupsBySceneRestResponse() {
		
	}

	public ListNearbyGroupCommandResponse getResponse() {
		return response;
	}

	public void setResponse(ListNearbyGroupCommandResponse response) {
		this.response = response;
	}
	
	
}
