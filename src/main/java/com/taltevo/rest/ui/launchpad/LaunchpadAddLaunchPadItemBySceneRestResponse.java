/*
 * Carries one UserLaunchPadItemDTO as its payload on RestResponseBase, the same payload type as
 * the delete-item response, and null until set.
 */
package com.taltevo.rest.ui.launchpad;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.launchpad.UserLaunchPadItemDTO;

public class LaunchpadAddLaunchPadItemBySceneRestResponse extends RestResponseBase {
	
	private UserLaunchPadItemDTO response;
	
	public LaunchpadAddLaunchPadItemBySceneRestResponse() {
		
	}

	public UserLaunchPadItemDTO getResponse() {
		return response;
	}

	public void setResponse(UserLaunchPadItemDTO response) {
		this.response = response;
	}

	
}
