/*
 * Request asking which entrance privilege applies to a module within a scene; the module is a free
 * string, and no values are checked here.
 */
package com.taltevo.rest.ui.privilege;

public class GetEntranceByPrivilegeCommand {

	private String module;

	private String sceneToken;

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getSceneToken() {
		return sceneToken;
	}

	public void setSceneToken(String sceneToken) {
		this.sceneToken = sceneToken;
	}
}
