/*
 * Plain mutable holder for one content search result. Each private field has a matching getter and
 * setter that store and return the value unchanged, with no validation or defaults, so every field
 * stays null until it is set.
 */
package com.taltevo.rest.ui.user;

public class ContentBriefDTO {

	private String content;

	private String contentType;

	/**
	 * Kept as a raw string; nothing in this class parses it or checks that it holds JSON.
	 */
	private String footnoteJson;

	private String postUrl;

	private String searchTypeName;

	private String subject;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getFootnoteJson() {
		return footnoteJson;
	}

	public void setFootnoteJson(String footnoteJson) {
		this.footnoteJson = footnoteJson;
	}

	public String getPostUrl() {
		return postUrl;
	}

	public void setPostUrl(String postUrl) {
		this.postUrl = postUrl;
	}

	public String getSearchTypeName() {
		return searchTypeName;
	}

	public void setSearchTypeName(String searchTypeName) {
		this.searchTypeName = searchTypeName;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * Boxed Byte, so null can mean unset; this class defines no range of codes.
	 */
	private Byte actionType;

	private String actionData;

	public Byte getActionType() {
		return actionType;
	}

	public void setActionType(Byte actionType) {
		this.actionType = actionType;
	}

	public String getActionData() {
		return actionData;
	}

	public void setActionData(String actionData) {
		this.actionData = actionData;
	}
}
