/*
 * Describes one member by uid, name, avatar url and cell phone, as nullable fields set and read
 * without checks.
 */
package com.taltevo.rest.family;

public class FamilyMemberDTO {

	private String cellPhone;

	private String memberAvatarUrl;

	private String memberName;

	/**
	 * memberUid is the only id; nothing here records which family the member belongs to.
	 */
	private Long memberUid;

	public String getCellPhone() {
		return cellPhone;
	}

	public void setCellPhone(String cellPhone) {
		this.cellPhone = cellPhone;
	}

	public String getMemberAvatarUrl() {
		return memberAvatarUrl;
	}

	public void setMemberAvatarUrl(String memberAvatarUrl) {
		this.memberAvatarUrl = memberAvatarUrl;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public Long getMemberUid() {
		return memberUid;
	}

	public void setMemberUid(Long memberUid) {
		this.memberUid = memberUid;
	}
}
