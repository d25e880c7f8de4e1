/*
 * Carries only a template type string, the same field that AddRequestCommand holds.
 */
package com.taltevo.rest.user;

public class GetCustomRequestTemplateCommand {

	private String templateType;

	public String getTemplateType() {
		return templateType;
	}

	public void setTemplateType(String templateType) {
		this.templateType = templateType;
	}
}
