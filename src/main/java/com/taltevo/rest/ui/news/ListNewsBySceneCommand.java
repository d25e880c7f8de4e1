/*
 * Request parameters for listing news in a scene, optionally narrowed by category id, with
 * anchor-plus-size paging.
 */
package com.taltevo.rest.ui.news;

public class ListNewsBySceneCommand {
	private String sceneToken;
	private Long categoryId;
	private Long pageAnchor;
	/**
	 * Integer wrapper with no bounds applied here; null, zero and negative values are all kept as
	 * given.
	 */
	private Integer pageSize;

	public String getSceneToken() {
		return sceneToken;
	}

	public void setSceneToken(String sceneToken) {
		this.sceneToken = sceneToken;
	}

	public Long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(Long categoryId) {
		this.categoryId = categoryId;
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
