/*
 * Represents a tag by its name string alone.
 */
package com.taltevo.rest.hotTag;

public class TagDTO {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
