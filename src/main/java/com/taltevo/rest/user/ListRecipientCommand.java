/*
 * Carries only a boxed page anchor, which can be null.
 */
package com.taltevo.rest.user;

public class ListRecipientCommand {

	private Long anchor;

	public Long getAnchor() {
		return anchor;
	}

	public void setAnchor(Long anchor) {
		this.anchor = anchor;
	}
}
