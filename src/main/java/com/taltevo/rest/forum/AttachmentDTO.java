/*
 * Extends AttachmentDescriptor's content type and uri with a content url and a metadata string.
 */
package com.taltevo.rest.forum;

public class AttachmentDTO extends AttachmentDescriptor {
	private String contentUrl;
	/**
	 * Metadata is kept as an opaque String; nothing here parses it.
	 */
	private String metadata;

	public String getContentUrl() {
		return contentUrl;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	public String getMetadata() {
		return metadata;
	}

	public void setMetadata(String metadata) {
		this.metadata = metadata;
	}
}
