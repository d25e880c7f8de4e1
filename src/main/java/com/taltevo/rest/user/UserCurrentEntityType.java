/*
 * Maps six current-entity kinds to lowercase string codes and back again.
 */
package com.taltevo.rest.user;

public enum UserCurrentEntityType {
	FAMILY("family"),
	ORGANIZATION("organization"),
	ENTERPRISE("enterprise"),
	COMMUNITY("community"),
	COMMUNITY_COMMERCIAL("community_commercial"),
	COMMUNITY_RESIDENTIAL("community_residential");

	private String code;

	private UserCurrentEntityType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Linear exact-match scan over values(): "community_residential" gives COMMUNITY_RESIDENTIAL,
	 * while "Community", an unknown code or null all give null.
	 */
	public static UserCurrentEntityType fromCode(String code) {
		if (code == null) {
			return null;
		}
		for (UserCurrentEntityType t : values()) {
			if (t.code.equals(code)) {
				return t;
			}
		}
		return null;
	}
}
