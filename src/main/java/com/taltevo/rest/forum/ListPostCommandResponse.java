/*
 * One page of PostDTO entries with a next-page anchor and a comment count.
 */
package com.taltevo.rest.forum;

import java.util.List;

public class ListPostCommandResponse {
	private Long nextPageAnchor;
	/**
	 * commentCount is a separate Long, not computed from the posts list here; it holds whatever
	 * the filling code set.
	 */
	private Long commentCount;
	private List<PostDTO> posts;

	public Long getNextPageAnchor() {
		return nextPageAnchor;
	}

	public void setNextPageAnchor(Long nextPageAnchor) {
		this.nextPageAnchor = nextPageAnchor;
	}

	public Long getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(Long commentCount) {
		this.commentCount = commentCount;
	}

	public List<PostDTO> getPosts() {
		return posts;
	}

	public void setPosts(List<PostDTO> posts) {
		this.posts = posts;
	}
}
