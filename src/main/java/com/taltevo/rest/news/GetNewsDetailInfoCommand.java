/*
 * Request holder naming one news item by its token string; no validation here.
 */
package com.taltevo.rest.news;

public class GetNewsDetailInfoCommand {
	private String newsToken;

	public String getNewsToken() {
		return newsToken;
	}

	public void setNewsToken(String newsToken) {
		this.newsToken = newsToken;
	}
}
