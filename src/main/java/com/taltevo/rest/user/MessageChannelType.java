/*
 * Maps message channel kinds to string codes; fromCode looks a code up against values() and
 * returns the match.
 */
package com.taltevo.rest.user;

public enum MessageChannelType {
	USER("user"),
	ADDRESS("address");

	private String code;

	private MessageChannelType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Matching is exact and case-sensitive: "user" gives USER, while "User", an unknown code or
	 * null all give null.
	 */
	public static MessageChannelType fromCode(String code) {
		if (code == null) {
			return null;
		}
		for (MessageChannelType t : values()) {
			if (t.code.equals(code)) {
				return t;
			}
		}
		return null;
	}
}
