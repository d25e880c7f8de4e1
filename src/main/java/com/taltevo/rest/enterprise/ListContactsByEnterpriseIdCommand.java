/*
 * Request carrying one enterprise id; it has no page size or anchor field.
 */
package com.taltevo.rest.enterprise;

public class ListContactsByEnterpriseIdCommand {

	private Long enterpriseId;

	public Long getEnterpriseId() {
		return enterpriseId;
	}

	public void setEnterpriseId(Long enterpriseId) {
		this.enterpriseId = enterpriseId;
	}
}
