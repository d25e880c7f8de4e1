/*
 * Paging request for the comments on one news item, holding a token, a Long anchor and an Integer
 * page size.
 */
package com.taltevo.rest.news;

public class ListNewsCommentCommand {
	private String newsToken;
	private Long pageAnchor;
	/**
	 * None of the three is defaulted or bounded here; a null or negative pageSize passes through
	 * unchanged.
	 */
	private Integer pageSize;

	public String getNewsToken() {
		return newsToken;
	}

	public void setNewsToken(String newsToken) {
		this.newsToken = newsToken;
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
