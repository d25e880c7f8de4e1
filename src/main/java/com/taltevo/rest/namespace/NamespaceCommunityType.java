/*
 * Maps three community kinds to snake_case string codes; fromCode returns the match, or null for
 * null, unknown or differently cased input, e.g. "community_mix" yields COMMUNITY_MIX.
 */
package com.taltevo.rest.namespace;

public enum NamespaceCommunityType {
	COMMUNITY_COMMERCIAL("community_commercial"),
	COMMUNITY_RESIDENTIAL("community_residential"),
	COMMUNITY_MIX("community_mix");

	private String code;

	private NamespaceCommunityType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public static NamespaceCommunityType fromCode(String code) {
		if (code == null) {
			return null;
		}
		for (NamespaceCommunityType t : values()) {
			if (t.code.equals(code)) {
				return t;
			}
		}
		return null;
	}
}
