/*
 * Request holder for feedback: contact and content text, a content category, a feedback type, a
 * proof resource uri, and a target id with a target type.
 */
package com.taltevo.rest.user;

public class FeedbackCommand {

	private String contact;

	private String content;

	/**
	 * Integer here, while feedbackType and targetType are Bytes; this class defines no code values
	 * for any of them.
	 */
	private Integer contentCategory;

	private Byte feedbackType;

	private String proofResourceUri;

	/**
	 * Boxed, so feedback can be sent with no target id and no target type.
	 */
	private Long targetId;

	private Byte targetType;

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getContentCategory() {
		return contentCategory;
	}

	public void setContentCategory(Integer contentCategory) {
		this.contentCategory = contentCategory;
	}

	public Byte getFeedbackType() {
		return feedbackType;
	}

	public void setFeedbackType(Byte feedbackType) {
		this.feedbackType = feedbackType;
	}

	public String getProofResourceUri() {
		return proofResourceUri;
	}

	public void setProofResourceUri(String proofResourceUri) {
		this.proofResourceUri = proofResourceUri;
	}

	public Long getTargetId() {
		return targetId;
	}

	public void setTargetId(Long targetId) {
		this.targetId = targetId;
	}

	public Byte getTargetType() {
		return targetType;
	}

	public void setTargetType(Byte targetType) {
		this.targetType = targetType;
	}
}
