/*
 * Request for deleting one comment, identified by its Long id, under the news item named by
 * newsToken within a scene.
 */
package com.taltevo.rest.ui.news;

public class DeleteNewsCommentBySceneCommand {
	private String sceneToken;
	private String newsToken;
	private Long id;

	public String getSceneToken() {
		return sceneToken;
	}

	public void setSceneToken(String sceneToken) {
		this.sceneToken = sceneToken;
	}

	public String getNewsToken() {
		return newsToken;
	}

	public void setNewsToken(String newsToken) {
		this.newsToken = newsToken;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
