/*
 * Change-password request that holds the new password and the old one, both as plain strings.
 */
package com.taltevo.rest.user;

public class SetPasswordCommand {

	private String newPassword;

	private String oldPassword;

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public String getOldPassword() {
		return oldPassword;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}
}
