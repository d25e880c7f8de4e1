/*
 * Four field types, each bound to a lowercase code; fromCode scans values() with exact,
 * case-sensitive matching and returns null when nothing matches.
 */
package com.taltevo.rest.user;

public enum FieldType {
	NUMBER("number"),
	LONG_TEXT("long_text"),
	DECIMAL("decimal"),
	PHONE("phone");

	private String code;

	private FieldType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public static FieldType fromCode(String code) {
		if (code == null) {
			return null;
		}
		for (FieldType t : values()) {
			if (t.code.equals(code)) {
				return t;
			}
		}
		return null;
	}
}
