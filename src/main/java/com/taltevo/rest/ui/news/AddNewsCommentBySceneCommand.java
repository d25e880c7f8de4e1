/*
 * Request for adding a comment to a news item in a scene; the news item is named by a string
 * token, not a numeric id.
 */
package com.taltevo.rest.ui.news;

public class AddNewsCommentBySceneCommand {
	private String sceneToken;
	private String newsToken;
	/**
	 * Content type and content are both free strings; nothing here checks that the content matches
	 * the stated type.
	 */
	private String contentType;
	private String content;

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

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
