/*
 * Plain bean of three strings (content, cover URI and title) whose setters store values as given,
 * with no checks or defaults.
 */
package com.taltevo.rest.link;

public class LinkDTO {

	private String content;

	private String coverUri;

	private String title;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCoverUri() {
		return coverUri;
	}

	public void setCoverUri(String coverUri) {
		this.coverUri = coverUri;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
