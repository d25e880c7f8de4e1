/*
 * Holds a boxed namespaceId and communityFlagId for a category listing request; both stay null
 * until set, and neither is validated here.
 */
package com.taltevo.rest.activity;

public class ListActivityCategoriesCommand {
	private Integer namespaceId;
	private Long communityFlagId;

	public Integer getNamespaceId() {
		return namespaceId;
	}

	public void setNamespaceId(Integer namespaceId) {
		this.namespaceId = namespaceId;
	}

	public Long getCommunityFlagId() {
		return communityFlagId;
	}

	public void setCommunityFlagId(Long communityFlagId) {
		this.communityFlagId = communityFlagId;
	}
}
