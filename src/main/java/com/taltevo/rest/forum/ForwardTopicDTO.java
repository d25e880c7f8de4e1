/*
 * Describes a topic being forwarded: its forum and topic ids, a subject, and its content as both a
 * uri and a url.
 */
package com.taltevo.rest.forum;

public class ForwardTopicDTO {
	private Long forumId;
	private Long topicId;
	private String subject;
	/**
	 * contentUri and contentUrl are separate fields; setting one does not change the other.
	 */
	private String contentUri;
	private String contentUrl;

	public Long getForumId() {
		return forumId;
	}

	public void setForumId(Long forumId) {
		this.forumId = forumId;
	}

	public Long getTopicId() {
		return topicId;
	}

	public void setTopicId(Long topicId) {
		this.topicId = topicId;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContentUri() {
		return contentUri;
	}

	public void setContentUri(String contentUri) {
		this.contentUri = contentUri;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}
}
