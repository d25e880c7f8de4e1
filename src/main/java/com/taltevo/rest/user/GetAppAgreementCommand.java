/*
 * Carries only a namespace id, boxed so it may be null.
 */
package com.taltevo.rest.user;

public class GetAppAgreementCommand {

	private Integer namespaceId;

	public Integer getNamespaceId() {
		return namespaceId;
	}

	public void setNamespaceId(Integer namespaceId) {
		this.namespaceId = namespaceId;
	}
}
