/*
 * Adds to RestResponseBase a response field that is directly a list of scenes rather than a
 * wrapper object.
 */
package com.taltevo.rest.ui.user;

import com.taltevo.rest.RestResponseBase;
import java.util.List;

public class UserListUserRelatedScenesRestResponse extends RestResponseBase {

	private List<SceneDTO> response;

	public List<SceneDTO> getResponse() {
		return response;
	}

	public void setResponse(List<SceneDTO> response) {
		this.response = response;
	}
}
