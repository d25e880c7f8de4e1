/*
 * Names the two kinds of favorite target, activity and topic, by their codes; fromCode returns
 * null for a null or unknown code.
 */
package com.taltevo.rest.user;

public enum UserFavoriteTargetType {
	ACTIVITY("activity"),
	TOPIC("topic");

	private String code;

	private UserFavoriteTargetType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public static UserFavoriteTargetType fromCode(String code) {
		if (code == null) {
			return null;
		}
		for (UserFavoriteTargetType t : values()) {
			if (t.code.equals(code)) {
				return t;
			}
		}
		return null;
	}
}
