/*
 * Holds one content string, returned exactly as it was set.
 */
package com.taltevo.rest.news;

public class GetNewsContentResponse {
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
