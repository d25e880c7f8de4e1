/*
 * Describes one poll option: its id, subject, cover image URL and vote count. It serves both as
 * input in PollPostCommand and as output in PollShowResultResponse.
 */
package com.taltevo.rest.poll;

public class PollItemDTO {
	private Long itemId;
	private String subject;
	private String coverUrl;
	private Integer voteCount;

	public Long getItemId() {
		return itemId;
	}

	public void setItemId(Long itemId) {
		this.itemId = itemId;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public Integer getVoteCount() {
		return voteCount;
	}

	public void setVoteCount(Integer voteCount) {
		this.voteCount = voteCount;
	}
}
