/*
 * Request scoped by a Long community id and an Integer namespace id; both may be null and neither
 * is checked here.
 */
package com.taltevo.rest.enterprise;

public class ListUserRelatedEnterprisesCommand {

	private Long communityId;

	private Integer namespaceId;

	public Long getCommunityId() {
		return communityId;
	}

	public void setCommunityId(Long communityId) {
		this.communityId = communityId;
	}

	public Integer getNamespaceId() {
		return namespaceId;
	}

	public void setNamespaceId(Integer namespaceId) {
		this.namespaceId = namespaceId;
	}
}
