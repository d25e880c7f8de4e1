/*
 * Request for setting the like flag on a news item in a scene.
 */
package com.taltevo.rest.ui.news;

public class SetNewsLikeFlagBySceneCommand {
	private String sceneToken;
	private String newsToken;
	/**
	 * Byte wrapper whose values are not fixed here; null is distinct from zero.
	 */
	private Byte like;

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

	public Byte getLike() {
		return like;
	}

	public void setLike(Byte like) {
		this.like = like;
	}
}
