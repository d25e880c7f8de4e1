/*
 * Converts between the string codes "discovery" and "ga" and the enum constants.
 */
package com.taltevo.rest.ui.forum;

public enum PostSentScopeType {

	DISCOVERY("discovery"), GA("ga");

	private String code;
	private PostSentScopeType(String code) {
		this.code = code;
	}
	public String getCode() {
		return code;
	}
	/**
	 * Uses case-sensitive equals on each constant's code; "GA" or a null argument returns null.
	 */
	public static PostSentScopeType fromCode(String code) {
		for(PostSentScopeType v: PostSentScopeType.values()) {
			if(v.code.equals(code))
				return v;
		}
		return null;
	}
}
