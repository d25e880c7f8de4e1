/*
 * Plain bean of four strings with getters and setters; besides content and title it holds an
 * action URL and a cover URL, where LinkDTO holds only a cover URI.
 */
package com.taltevo.rest.link;

public class RichLinkDTO {

	private String actionUrl;

	private String content;

	private String coverUrl;

	private String title;

	public String getActionUrl() {
		return actionUrl;
	}

	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
