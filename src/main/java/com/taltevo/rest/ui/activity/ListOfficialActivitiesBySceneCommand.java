/*
 * Request parameters for listing official activities in a scene: a scene token, a scope byte, a
 * tag and a paging anchor.
 */
package com.taltevo.rest.ui.activity;

public class ListOfficialActivitiesBySceneCommand {
	private String sceneToken;
	private Byte scope;
	private String tag;
	/**
	 * Long paging anchor; ListOfficialActivitiesBySceneReponse returns a nextPageAnchor of the
	 * same type.
	 */
	private Long pageAnchor;

	public String getSceneToken() {
		return sceneToken;
	}

	public void setSceneToken(String sceneToken) {
		this.sceneToken = sceneToken;
	}

	public Byte getScope() {
		return scope;
	}

	public void setScope(Byte scope) {
		this.scope = scope;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public Long getPageAnchor() {
		return pageAnchor;
	}

	public void setPageAnchor(Long pageAnchor) {
		this.pageAnchor = pageAnchor;
	}
}
