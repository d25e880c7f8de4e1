/*
 * Request holder carrying one scene token string, stored without checks.
 */
package com.taltevo.rest.organization;

public class CheckOfficalPrivilegeBySceneCommand {

	private String sceneToken;

	public String getSceneToken() {
		return sceneToken;
	}

	public void setSceneToken(String sceneToken) {
		this.sceneToken = sceneToken;
	}
}
