/*
 * Request holder for a single namespace id, nullable until set, with no range check.
 */
package com.taltevo.rest.namespace;

public class GetNamespaceDetailCommand {

	private Integer namespaceId;

	public Integer getNamespaceId() {
		return namespaceId;
	}

	public void setNamespaceId(Integer namespaceId) {
		this.namespaceId = namespaceId;
	}
}
