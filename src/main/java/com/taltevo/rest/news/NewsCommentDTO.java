/*
 * One comment: a Long id, text, a creation Timestamp and the creator's nickname and avatar URL,
 * stored with no checks.
 */
package com.taltevo.rest.news;

import java.sql.Timestamp;

public class NewsCommentDTO {
	private Long id;
	private String content;
	/**
	 * Timestamp is mutable and returned by reference, so changing the returned object changes this
	 * comment's time as well.
	 */
	private Timestamp createTime;
	private String creatorNickName;
	/**
	 * Creator name and avatar are plain strings held here, independent of any user record.
	 */
	private String creatorAvatarUrl;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Timestamp getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}

	public String getCreatorNickName() {
		return creatorNickName;
	}

	public void setCreatorNickName(String creatorNickName) {
		this.creatorNickName = creatorNickName;
	}

	public String getCreatorAvatarUrl() {
		return creatorAvatarUrl;
	}

	public void setCreatorAvatarUrl(String creatorAvatarUrl) {
		this.creatorAvatarUrl = creatorAvatarUrl;
	}
}
