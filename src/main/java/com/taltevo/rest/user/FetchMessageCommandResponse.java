/*
 * Holds one page of messages plus the anchor for fetching the next page;
 * FetchPastToRecentMessagesRestResponse wraps it.
 */
package com.taltevo.rest.user;

import com.taltevo.rest.messaging.MessageDTO;

import java.util.List;

/**
 * <ul>
 * <li>messages: 一页消息</li>
 * <li>nextPageAnchor: 下一页的锚点, 没有更多时为空</li>
 * </ul>
 */
public class FetchMessageCommandResponse {

	private List<MessageDTO> messages;

	private Long nextPageAnchor;

	/**
	 * Returns the stored list itself, so callers share it with this object.
	 */
	public List<MessageDTO> getMessages() {
		return messages;
	}

	public void setMessages(List<MessageDTO> messages) {
		this.messages = messages;
	}

	public Long getNextPageAnchor() {
		return nextPageAnchor;
	}

	public void setNextPageAnchor(Long nextPageAnchor) {
		this.nextPageAnchor = nextPageAnchor;
	}
}
