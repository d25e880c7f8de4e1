/*
 * One page of BriefNewsDTO summaries with a next-page anchor, stored as given; the list stays null
 * unless set.
 */
package com.taltevo.rest.news;

import java.util.List;

public class ListNewsResponse {
	private Long nextPageAnchor;
	private List<BriefNewsDTO> newsList;

	public Long getNextPageAnchor() {
		return nextPageAnchor;
	}

	public void setNextPageAnchor(Long nextPageAnchor) {
		this.nextPageAnchor = nextPageAnchor;
	}

	public List<BriefNewsDTO> getNewsList() {
		return newsList;
	}

	public void setNewsList(List<BriefNewsDTO> newsList) {
		this.newsList = newsList;
	}
}
