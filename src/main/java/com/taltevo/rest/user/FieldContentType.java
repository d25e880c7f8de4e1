/*
 * Maps four field content kinds to lowercase codes; fromCode returns the matching constant, or
 * null for null or unknown input.
 */
package com.taltevo.rest.user;

public enum FieldContentType {
	TEXT("text"),
	FILE("file"),
	IMAGE("image"),
	RESOURCE("resource");

	private String code;

	private FieldContentType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public static FieldContentType fromCode(String code) {
		if (code == null) {
			return null;
		}
		for (FieldContentType t : values()) {
			if (t.code.equals(code)) {
				return t;
			}
		}
		return null;
	}
}
