/*
 * Describes one member shown for an activity: display name, avatar reference and three Integer
 * flags, each boxed and null until set.
 */
package com.taltevo.rest.activity;

public class ActivityMemberDTO {
	private String userName;
	private String userAvatar;
	/**
	 * creatorFlag, confirmFlag and checkinFlag are raw Integer codes with no mapping in this
	 * class; confirmFlag and checkinFlag share ActivityDTO's Integer types.
	 */
	private Integer creatorFlag;
	private Integer confirmFlag;
	private Integer checkinFlag;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserAvatar() {
		return userAvatar;
	}

	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}

	public Integer getCreatorFlag() {
		return creatorFlag;
	}

	public void setCreatorFlag(Integer creatorFlag) {
		this.creatorFlag = creatorFlag;
	}

	public Integer getConfirmFlag() {
		return confirmFlag;
	}

	public void setConfirmFlag(Integer confirmFlag) {
		this.confirmFlag = confirmFlag;
	}

	public Integer getCheckinFlag() {
		return checkinFlag;
	}

	public void setCheckinFlag(Integer checkinFlag) {
		this.checkinFlag = checkinFlag;
	}
}
