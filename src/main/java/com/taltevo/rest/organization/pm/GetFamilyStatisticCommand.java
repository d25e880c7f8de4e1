/*
 * Request for a family's billing statistics, keyed only by family id.
 */
package com.taltevo.rest.organization.pm;

public class GetFamilyStatisticCommand {
    private Long familyId;

    public Long getFamilyId() {
        return familyId;
    }

    public void setFamilyId(Long familyId) {
        this.familyId = familyId;
    }
}
