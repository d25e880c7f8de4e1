/*
 * Request holder with an identifiers string, an invite type code and a target entity type.
 */
package com.taltevo.rest.user;

public class CreateInvitationCommand {

	/**
	 * One string, not a list; this class does no splitting.
	 */
	private String identifiers;

	/**
	 * Boxed Byte with no codes defined here; InvitationDTO uses the same type for its invite type.
	 */
	private Byte inviteType;

	private String targetEntityType;

	public String getIdentifiers() {
		return identifiers;
	}

	public void setIdentifiers(String identifiers) {
		this.identifiers = identifiers;
	}

	public Byte getInviteType() {
		return inviteType;
	}

	public void setInviteType(Byte inviteType) {
		this.inviteType = inviteType;
	}

	public String getTargetEntityType() {
		return targetEntityType;
	}

	public void setTargetEntityType(String targetEntityType) {
		this.targetEntityType = targetEntityType;
	}
}
