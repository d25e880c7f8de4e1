/*
 * Holds one page of invitation recipients plus a boxed next-page anchor; ListRecipientRestResponse
 * wraps it.
 */
package com.taltevo.rest.user;

import java.util.List;

public class ListRecipientCommandResponse {

	/**
	 * The list is returned by reference, so callers share it with this object.
	 */
	private List<InvitationDTO> recipientList;

	private Long nextPageAnchor;

	public List<InvitationDTO> getRecipientList() {
		return recipientList;
	}

	public void setRecipientList(List<InvitationDTO> recipientList) {
		this.recipientList = recipientList;
	}

	public Long getNextPageAnchor() {
		return nextPageAnchor;
	}

	public void setNextPageAnchor(Long nextPageAnchor) {
		this.nextPageAnchor = nextPageAnchor;
	}
}
