/*
 * Wraps a GetLaunchPadItemsCommandResponse in a RestResponseBase subclass, the same payload type
 * LaunchpadGetMoreItemsBySceneRestResponse uses; the field is null until set.
 */
package com.taltevo.rest.ui.launchpad;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.launchpad.GetLaunchPadItemsCommandResponse;

public class LaunchpadGetLaunchPadItemsBySceneRestResponse extends RestResponseBase {
	
	private GetLaunchPadItemsCommandResponse response;
	
	public LaunchpadGetLaunchPadItemsBySceneRestResponse() {
		
	}

	public GetLaunchPadItemsCommandResponse getResponse() {
		return response;
	}

	public void setResponse(GetLaunchPadItemsCommandResponse response) {
		this.response = response;
	}

	
}
