/*
 * Request holder carrying a single scene token string, which is null until set.
 */
package com.taltevo.rest.ui.user;

public class GetUserRelatedAddressCommand {

	private String sceneToken;

	public String getSceneToken() {
		return sceneToken;
	}

	public void setSceneToken(String sceneToken) {
		this.sceneToken = sceneToken;
	}
}
