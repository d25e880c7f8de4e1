/*
 * Request for the topic send scopes of a scene; the scope type is a free-form string, and no set
 * of values is checked here.
 */
package com.taltevo.rest.ui.forum;

public class GetTopicSentScopeCommand {
	private String sceneToken;
	private String scopeType;

	public String getSceneToken() {
		return sceneToken;
	}

	public void setSceneToken(String sceneToken) {
		this.sceneToken = sceneToken;
	}

	public String getScopeType() {
		return scopeType;
	}

	public void setScopeType(String scopeType) {
		this.scopeType = scopeType;
	}
}
