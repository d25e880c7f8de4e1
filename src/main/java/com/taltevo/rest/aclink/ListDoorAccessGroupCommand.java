/*
 * Holds the two filter values, ownerType and ownerId, for a door access group listing request;
 * both are boxed, so either may be null when unset.
 */
package com.taltevo.rest.aclink;

public class ListDoorAccessGroupCommand {
    private Byte ownerType;
    private Long ownerId;

    public Byte getOwnerType() {
        return ownerType;
    }

    public void setOwnerType(Byte ownerType) {
        this.ownerType = ownerType;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }
}
