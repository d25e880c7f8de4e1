/*
 * Holds the content url of one building attachment, set and read as given.
 */
package com.taltevo.rest.community;

public class BuildingAttachmentDTO {

	private String contentUrl;

	public String getContentUrl() {
		return contentUrl;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}
}
