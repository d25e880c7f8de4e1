/*
 * One invitation recipient entry: an identifier string, a display name and a Byte invite type;
 * ListRecipientCommandResponse holds a list of these.
 */
package com.taltevo.rest.user;

public class InvitationDTO {

	private String identifier;

	private String inviteName;

	/**
	 * Same boxed Byte type as CreateInvitationCommand.inviteType.
	 */
	private Byte inviteType;

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getInviteName() {
		return inviteName;
	}

	public void setInviteName(String inviteName) {
		this.inviteName = inviteName;
	}

	public Byte getInviteType() {
		return inviteType;
	}

	public void setInviteType(Byte inviteType) {
		this.inviteType = inviteType;
	}
}
