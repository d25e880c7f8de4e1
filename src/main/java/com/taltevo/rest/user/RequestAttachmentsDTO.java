/*
 * Describes one attachment by its content type, its content URI and the name of the target field
 * it belongs to.
 */
package com.taltevo.rest.user;

public class RequestAttachmentsDTO {

	private String contentType;

	private String contentUri;

	/**
	 * The field name is a plain String; this class does not check it against any real field.
	 */
	private String targetFieldName;

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getContentUri() {
		return contentUri;
	}

	public void setContentUri(String contentUri) {
		this.contentUri = contentUri;
	}

	public String getTargetFieldName() {
		return targetFieldName;
	}

	public void setTargetFieldName(String targetFieldName) {
		this.targetFieldName = targetFieldName;
	}
}
