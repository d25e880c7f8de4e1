/*
 * Attaches a single LaunchPadLayoutDTO payload to a RestResponseBase subclass through a getter and
 * setter pair, with a null payload after construction.
 */
package com.taltevo.rest.ui.launchpad;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.launchpad.LaunchPadLayoutDTO;

public class LaunchpadGetLastLaunchPadLayoutBySceneRestResponse extends RestResponseBase {
	
	private LaunchPadLayoutDTO response;
	
	public LaunchpadGetLastLaunchPadLayoutBySceneRestResponse() {
		
	}

	public LaunchPadLayoutDTO getResponse() {
		return response;
	}

	public void setResponse(LaunchPadLayoutDTO response) {
		this.response = response;
	}

	
}
