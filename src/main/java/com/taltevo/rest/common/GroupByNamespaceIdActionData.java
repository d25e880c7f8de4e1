/*
 * Exposes a Long category id, String keywords and a Byte private flag, read through getters only.
 */
package com.taltevo.rest.common;

public class GroupByNamespaceIdActionData {
	private Long categoryId;
	private String keywords;
	private Byte privateFlag;

	public Long getCategoryId() {
		return categoryId;
	}

	public String getKeywords() {
		return keywords;
	}

	public Byte getPrivateFlag() {
		return privateFlag;
	}
}
