/*
 * Holds a single invite code string, which CreateInvitationCodeRestResponse wraps.
 */
package com.taltevo.rest.user;

public class CreateInvitationCodeCommandResponse {

	private String inviteCode;

	public String getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}
}
