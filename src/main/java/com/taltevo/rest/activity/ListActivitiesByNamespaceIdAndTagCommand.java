/*
 * Holds the filters and paging inputs for listing activities: namespace, community, tag, category,
 * a page anchor and a page size.
 */
package com.taltevo.rest.activity;

public class ListActivitiesByNamespaceIdAndTagCommand {
	private Integer namespaceId;
	private Long communityId;
	private String tag;
	private Long categoryId;
	/**
	 * ListActivitiesReponse has a matching Long nextPageAnchor field; pageSize is a boxed Integer
	 * with no bound set here, so null or zero pass through.
	 */
	private Long pageAnchor;
	private Integer pageSize;

	public Integer getNamespaceId() {
		return namespaceId;
	}

	public void setNamespaceId(Integer namespaceId) {
		this.namespaceId = namespaceId;
	}

	public Long getCommunityId() {
		return communityId;
	}

	public void setCommunityId(Long communityId) {
		this.communityId = communityId;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public Long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(Long categoryId) {
		this.categoryId = categoryId;
	}

	public Long getPageAnchor() {
		return pageAnchor;
	}

	public void setPageAnchor(Long pageAnchor) {
		this.pageAnchor = pageAnchor;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}
}
