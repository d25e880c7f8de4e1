/*
 * Profile update request with an avatar URI and URL, a birthday, a gender, a nickname, an
 * occupation and a status line, each nullable.
 */
package com.taltevo.rest.user;

public class SetUserInfoCommand {

	private String avatarUri;

	private String avatarUrl;

	/**
	 * The birthday is a free-form String; this class does not parse it or check its date format.
	 */
	private String birthday;

	/**
	 * A boxed Byte, so null stays distinct from every numeric gender code.
	 */
	private Byte gender;

	private String nickName;

	private String occupation;

	private String statusLine;

	public String getAvatarUri() {
		return avatarUri;
	}

	public void setAvatarUri(String avatarUri) {
		this.avatarUri = avatarUri;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public Byte getGender() {
		return gender;
	}

	public void setGender(Byte gender) {
		this.gender = gender;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getOccupation() {
		return occupation;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	public String getStatusLine() {
		return statusLine;
	}

	public void setStatusLine(String statusLine) {
		this.statusLine = statusLine;
	}
}
