/*
 * Request body naming an organization by its Long id and several hardwareIds in one list.
 */
package com.taltevo.rest.aclink;

import java.util.List;

public class GetDoorAccessByHardwareIdCommand {
    private Long organizationId;
    /**
     * Through GsonHelper.toStringMap with prefix null, two ids become hardwareIds[0] and
     * hardwareIds[1].
     */
    private List<String> hardwareIds;

    public Long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public List<String> getHardwareIds() {
        return hardwareIds;
    }

    public void setHardwareIds(List<String> hardwareIds) {
        this.hardwareIds = hardwareIds;
    }
}
