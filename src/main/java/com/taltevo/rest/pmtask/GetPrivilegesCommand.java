/*
 * Carries only the organization id whose task privileges are requested; it is null when unset.
 */
package com.taltevo.rest.pmtask;

public class GetPrivilegesCommand {
    private Long organizationId;

    public Long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }
}
