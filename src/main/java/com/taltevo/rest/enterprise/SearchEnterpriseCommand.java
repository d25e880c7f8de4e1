/*
 * Search request for enterprises: a keyword, optional community and namespace scopes, and paging
 * by anchor and page size.
 */
package com.taltevo.rest.enterprise;

public class SearchEnterpriseCommand {

	private Long pageAnchor;

	private Long communityId;

	/**
	 * The keyword is stored as given, with no trimming or null check.
	 */
	private String keyword;

	private Integer namespaceId;

	/**
	 * Integer, so a page size can be null; no minimum or maximum is applied here.
	 */
	private Integer pageSize;

	public Long getPageAnchor() {
		return pageAnchor;
	}

	public void setPageAnchor(Long pageAnchor) {
		this.pageAnchor = pageAnchor;
	}

	public Long getCommunityId() {
		return communityId;
	}

	public void setCommunityId(Long communityId) {
		this.communityId = communityId;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public Integer getNamespaceId() {
		return namespaceId;
	}

	public void setNamespaceId(Integer namespaceId) {
		this.namespaceId = namespaceId;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}
}
