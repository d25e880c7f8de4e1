/*
 * One page of NewsCommentDTO entries with a Long next-page anchor; the list is stored by reference
 * and stays null if never set.
 */
package com.taltevo.rest.news;

import java.util.List;

public class ListNewsCommentResponse {
	private Long nextPageAnchor;
	private List<NewsCommentDTO> commentList;

	public Long getNextPageAnchor() {
		return nextPageAnchor;
	}

	public void setNextPageAnchor(Long nextPageAnchor) {
		this.nextPageAnchor = nextPageAnchor;
	}

	public List<NewsCommentDTO> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<NewsCommentDTO> commentList) {
		this.commentList = commentList;
	}
}
