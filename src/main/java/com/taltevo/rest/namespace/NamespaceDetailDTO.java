/*
 * Carries one resource type string, stored as given and not checked against NamespaceCommunityType
 * codes.
 */
package com.taltevo.rest.namespace;

public class NamespaceDetailDTO {

	private String resourceType;

	public String getResourceType() {
		return resourceType;
	}

	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}
}
