/*
 * Holds the input for closing a task: owner type and id, the task id, an organization id and text
 * content. It matches AssignTaskCommand without targetId and, unlike CompleteTaskCommand, has no
 * attachment list.
 */
package com.taltevo.rest.pmtask;

public class CloseTaskCommand {
    private String ownerType;
    private Long ownerId;
    private Long id;
    private Long organizationId;
    /**
     * Text stored as given; it may be null.
     */
    private String content;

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

    public Long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
