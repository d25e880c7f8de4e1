/*
 * Carries two nullable Long ids, id and memberUid, with no checks on either.
 */
package com.taltevo.rest.family;

public class ApproveMemberCommand {

	private Long id;

	private Long memberUid;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getMemberUid() {
		return memberUid;
	}

	public void setMemberUid(Long memberUid) {
		this.memberUid = memberUid;
	}
}
