/*
 * Carries a GetLaunchPadItemsCommandResponse, shared with
 * LaunchpadGetLaunchPadItemsBySceneRestResponse, on top of RestResponseBase; setResponse
 * overwrites any earlier reference without a null check.
 */
package com.taltevo.rest.ui.launchpad;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.launchpad.GetLaunchPadItemsCommandResponse;

public class LaunchpadGetMoreItemsBySceneRestResponse extends RestResponseBase {
	
	private GetLaunchPadItemsCommandResponse response;
	
	public LaunchpadGetMoreItemsBySceneRestResponse() {
		
	}

	public GetLaunchPadItemsCommandResponse getResponse() {
		return response;
	}

	public void setResponse(GetLaunchPadItemsCommandResponse response) {
		this.response = response;
	}

	
}
