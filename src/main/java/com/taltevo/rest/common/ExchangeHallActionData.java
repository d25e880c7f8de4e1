/*
 * Holds a Long category id and a String tag, both read through getters.
 */
package com.taltevo.rest.common;

public class ExchangeHallActionData {
	private Long categoryId;
	private String tag;

	public Long getCategoryId() {
		return categoryId;
	}

	public String getTag() {
		return tag;
	}
}
