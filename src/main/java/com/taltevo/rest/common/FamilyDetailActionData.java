/*
 * Holds family and inviter ids; toString renders them as JSON through a fresh Gson.
 */
package com.taltevo.rest.common;

import com.google.gson.Gson;

public class FamilyDetailActionData {
    private Long familyId;
    private Long inviterId;

    public Long getFamilyId() {
        return familyId;
    }

    public void setFamilyId(Long familyId) {
        this.familyId = familyId;
    }

    public Long getInviterId() {
        return inviterId;
    }

    public void setInviterId(Long inviterId) {
        this.inviterId = inviterId;
    }

    /** The action data as JSON, as QR codes carry it */
    @Override
    public String toString() {
        // Gson leaves out null fields by default, so an unset inviterId does not appear in the
        // JSON.
        return new Gson().toJson(this);
    }
}
