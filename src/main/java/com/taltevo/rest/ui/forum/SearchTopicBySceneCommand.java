/*
 * Request parameters for a topic search within a scene, optionally narrowed to one forum, with
 * anchor paging.
 */
package com.taltevo.rest.ui.forum;

public class SearchTopicBySceneCommand {
	private String sceneToken;
	private String queryString;
	/**
	 * An Integer, unlike the Byte flags used in the other commands here; its accepted values are
	 * not defined in this class.
	 */
	private Integer searchFlag;
	private Long pageAnchor;
	/**
	 * May be left null to leave the forum unset.
	 */
	private Long forumId;

	public String getSceneToken() {
		return sceneToken;
	}

	public void setSceneToken(String sceneToken) {
		this.sceneToken = sceneToken;
	}

	public String getQueryString() {
		return queryString;
	}

	public void setQueryString(String queryString) {
		this.queryString = queryString;
	}

	public Integer getSearchFlag() {
		return searchFlag;
	}

	public void setSearchFlag(Integer searchFlag) {
		this.searchFlag = searchFlag;
	}

	public Long getPageAnchor() {
		return pageAnchor;
	}

	public void setPageAnchor(Long pageAnchor) {
		this.pageAnchor = pageAnchor;
	}

	public Long getForumId() {
		return forumId;
	}

	public void setForumId(Long forumId) {
		this.forumId = forumId;
	}
}
