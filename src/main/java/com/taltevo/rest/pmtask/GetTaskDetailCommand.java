/*
 * Identifies one task by owner type, owner id and task id. Each field is a nullable object type,
 * and none is checked here.
 */
package com.taltevo.rest.pmtask;

public class GetTaskDetailCommand {
    private String ownerType;
    private Long ownerId;
    private Long id;

    public String getOwnerType() {
        return ownerType;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
