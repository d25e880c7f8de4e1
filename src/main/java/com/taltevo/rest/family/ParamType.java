/*
 * Maps the string code "family" to its single constant.
 */
package com.taltevo.rest.family;

public enum ParamType {
	FAMILY("family");

	private String code;

	private ParamType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Case-sensitive equals scan; null, or "Family" with a capital F, returns null.
	 */
	public static ParamType fromCode(String code) {
		if (code == null) {
			return null;
		}
		for (ParamType t : values()) {
			if (t.code.equals(code)) {
				return t;
			}
		}
		return null;
	}
}
