/*
 * Request carrying only the id of the enterprise to leave, as a nullable Long.
 */
package com.taltevo.rest.enterprise;

public class LeaveEnterpriseCommand {

	private Long enterpriseId;

	public Long getEnterpriseId() {
		return enterpriseId;
	}

	public void setEnterpriseId(Long enterpriseId) {
		this.enterpriseId = enterpriseId;
	}
}
