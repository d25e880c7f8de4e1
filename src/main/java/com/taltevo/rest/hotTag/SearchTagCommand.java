/*
 * Tag search input: a keyword plus a Long anchor for paging through the matches.
 */
package com.taltevo.rest.hotTag;

public class SearchTagCommand {
	private String keyword;
	private Long pageAnchor;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public Long getPageAnchor() {
		return pageAnchor;
	}

	public void setPageAnchor(Long pageAnchor) {
		this.pageAnchor = pageAnchor;
	}
}
