/*
 * Carries a single boxed user id, the same shape as GetUserSnapshotInfoCommand.
 */
package com.taltevo.rest.user;

public class GetFamilyMemberInfoCommand {

	private Long uid;

	public Long getUid() {
		return uid;
	}

	public void setUid(Long uid) {
		this.uid = uid;
	}
}
