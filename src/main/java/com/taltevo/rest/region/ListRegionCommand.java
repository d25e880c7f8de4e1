/*
 * Holds the filter values for a region listing request: a free-text keyword, a parent id, and
 * byte-coded scope and status. All four fields are boxed or reference types, so each one can be
 * left null.
 */
package com.taltevo.rest.region;

public class ListRegionCommand {

	private String keyword;

	private Long parentId;

	private Byte scope;

	private Byte status;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public Byte getScope() {
		return scope;
	}

	public void setScope(Byte scope) {
		this.scope = scope;
	}

	public Byte getStatus() {
		return status;
	}

	public void setStatus(Byte status) {
		this.status = status;
	}
}
