/*
 * Carries everything needed to post a new topic from a scene. Destination comes from the scene
 * token, forum id and target tag, and classification from the content and action category ids.
 * Visibility comes from a region type and id. The body is made up of subject, content type and
 * content, followed by an optional embedded app id with its JSON payload and a list of
 * attachments. Every field is optional at this level, and nothing here checks that the fields
 * agree with one another.
 */
package com.taltevo.rest.ui.forum;

import com.taltevo.rest.forum.AttachmentDescriptor;
import java.util.List;

public class NewTopicBySceneCommand {
	private String sceneToken;
	private Long forumId;
	private String targetTag;
	private Long contentCategory;
	private Long actionCategory;
	/**
	 * Region type is a Byte and region id a Long; they are separate fields, and either may be set
	 * without the other.
	 */
	private Byte visibleRegionType;
	private Long visibleRegionId;
	private String subject;
	/**
	 * Free-form string naming the format of content; no values are checked here.
	 */
	private String contentType;
	private String content;
	private Long embeddedAppId;
	/**
	 * Raw JSON text kept as a String; it is not parsed here, so any syntax error passes through
	 * this object unchanged.
	 */
	private String embeddedJson;
	/**
	 * Stored by reference; null and an empty list are both kept exactly as given.
	 */
	private List<AttachmentDescriptor> attachments;

	public String getSceneToken() {
		return sceneToken;
	}

	public void setSceneToken(String sceneToken) {
		this.sceneToken = sceneToken;
	}

	public Long getForumId() {
		return forumId;
	}

	public void setForumId(Long forumId) {
		this.forumId = forumId;
	}

	public String getTargetTag() {
		return targetTag;
	}

	public void setTargetTag(String targetTag) {
		this.targetTag = targetTag;
	}

	public Long getContentCategory() {
		return contentCategory;
	}

	public void setContentCategory(Long contentCategory) {
		this.contentCategory = contentCategory;
	}

	public Long getActionCategory() {
		return actionCategory;
	}

	public void setActionCategory(Long actionCategory) {
		this.actionCategory = actionCategory;
	}

	public Byte getVisibleRegionType() {
		return visibleRegionType;
	}

	public void setVisibleRegionType(Byte visibleRegionType) {
		this.visibleRegionType = visibleRegionType;
	}

	public Long getVisibleRegionId() {
		return visibleRegionId;
	}

	public void setVisibleRegionId(Long visibleRegionId) {
		this.visibleRegionId = visibleRegionId;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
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

	public Long getEmbeddedAppId() {
		return embeddedAppId;
	}

	public void setEmbeddedAppId(Long embeddedAppId) {
		this.embeddedAppId = embeddedAppId;
	}

	public String getEmbeddedJson() {
		return embeddedJson;
	}

	public void setEmbeddedJson(String embeddedJson) {
		this.embeddedJson = embeddedJson;
	}

	public List<AttachmentDescriptor> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<AttachmentDescriptor> attachments) {
		this.attachments = attachments;
	}
}
