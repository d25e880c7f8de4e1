/*
 * Describes one form field: its name, display name and description, a field type and a content
 * type as strings, and a required flag.
 */
package com.taltevo.rest.user;

public class FieldDTO {

	/**
	 * Plain string; FieldContentType.fromCode can turn it into a constant and yields null for
	 * unlisted codes.
	 */
	private String fieldContentType;

	private String fieldDesc;

	private String fieldDisplayName;

	private String fieldName;

	/**
	 * Likewise a string that FieldType.fromCode may map to a constant.
	 */
	private String fieldType;

	/**
	 * Boxed Byte, so null is possible; no code values are fixed here.
	 */
	private Byte requiredFlag;

	public String getFieldContentType() {
		return fieldContentType;
	}

	public void setFieldContentType(String fieldContentType) {
		this.fieldContentType = fieldContentType;
	}

	public String getFieldDesc() {
		return fieldDesc;
	}

	public void setFieldDesc(String fieldDesc) {
		this.fieldDesc = fieldDesc;
	}

	public String getFieldDisplayName() {
		return fieldDisplayName;
	}

	public void setFieldDisplayName(String fieldDisplayName) {
		this.fieldDisplayName = fieldDisplayName;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getFieldType() {
		return fieldType;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	public Byte getRequiredFlag() {
		return requiredFlag;
	}

	public void setRequiredFlag(Byte requiredFlag) {
		this.requiredFlag = requiredFlag;
	}
}
