/*
 * Paging request for communities in one namespace, holding an anchor, a page size and a namespace
 * id, all nullable and unchecked here.
 */
package com.taltevo.rest.namespace;

public class ListCommunityByNamespaceCommand {

	/**
	 * The anchor is a Long and the page size an Integer; neither is bounded or defaulted in this
	 * class.
	 */
	private Long pageAnchor;

	private Integer namespaceId;

	private Integer pageSize;

	public Long getPageAnchor() {
		return pageAnchor;
	}

	public void setPageAnchor(Long pageAnchor) {
		this.pageAnchor = pageAnchor;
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
