/*
 * Converts between the string codes "discovery" and "ga_notice" and the enum constants.
 */
package com.taltevo.rest.ui.forum;

public enum PostFilterType {
	DISCOVERY("discovery"), GA_NOTICE("ga_notice");

	private String code;
	private PostFilterType(String code) {
		this.code = code;
	}
	public String getCode() {
		return code;
	}
	/**
	 * Uses exact, case-sensitive equals, so "Discovery" or a null argument both return null.
	 */
	public static PostFilterType fromCode(String code) {
		for(PostFilterType v: PostFilterType.values()) {
			if(v.code.equals(code))
				return v;
		}
		return null;
	}
}
