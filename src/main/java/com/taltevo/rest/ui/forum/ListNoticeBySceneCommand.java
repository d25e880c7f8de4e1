/*
 * Request parameters for listing notices in a scene, with a publish status filter and
 * anchor-plus-size paging.
 */
package com.taltevo.rest.ui.forum;

public class ListNoticeBySceneCommand {
	private String sceneToken;
	private Byte publishStatus;
	private Long pageAnchor;
	/**
	 * Integer wrapper, so null means unset; no minimum or maximum is applied here, and zero or
	 * negative values pass through unchanged.
	 */
	private Integer pageSize;

	public String getSceneToken() {
		return sceneToken;
	}

	public void setSceneToken(String sceneToken) {
		this.sceneToken = sceneToken;
	}

	public Byte getPublishStatus() {
		return publishStatus;
	}

	public void setPublishStatus(Byte publishStatus) {
		this.publishStatus = publishStatus;
	}

	public Long getPageAnchor() {
		return pageAnchor;
	}

	public void setPageAnchor(Long pageAnchor) {
		this.pageAnchor = pageAnchor;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}
}
