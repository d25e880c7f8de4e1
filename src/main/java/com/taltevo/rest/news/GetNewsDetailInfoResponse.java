/*
 * Full view of one news item: the fields of BriefNewsDTO minus cover URI, abstract and topFlag,
 * plus the content string. Getters and setters store and return values as given, with no checks
 * that counts are non-negative or that the token is set.
 */
package com.taltevo.rest.news;

import java.sql.Timestamp;

public class GetNewsDetailInfoResponse {
	private String newsToken;
	private String title;
	/**
	 * The Timestamp is kept by reference, so mutating the returned instance alters this response.
	 */
	private Timestamp publishTime;
	private String author;
	private String sourceDesc;
	private String content;
	private Long likeCount;
	private Long childCount;
	/**
	 * likeFlag is a nullable Byte with no allowed values defined in this class.
	 */
	private Byte likeFlag;

	public String getNewsToken() {
		return newsToken;
	}

	public void setNewsToken(String newsToken) {
		this.newsToken = newsToken;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Timestamp getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(Timestamp publishTime) {
		this.publishTime = publishTime;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getSourceDesc() {
		return sourceDesc;
	}

	public void setSourceDesc(String sourceDesc) {
		this.sourceDesc = sourceDesc;
	}

	public Long getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(Long likeCount) {
		this.likeCount = likeCount;
	}

	public Long getChildCount() {
		return childCount;
	}

	public void setChildCount(Long childCount) {
		this.childCount = childCount;
	}

	public Byte getLikeFlag() {
		return likeFlag;
	}

	public void setLikeFlag(Byte likeFlag) {
		this.likeFlag = likeFlag;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
