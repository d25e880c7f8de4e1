/*
 * Holds an id, owner type, owner id and a type, all nullable, with no validation.
 */
package com.taltevo.rest.yellowPage;

public class GetServiceAllianceCommand {
    private Long id;
    private String ownerType;
    private Long ownerId;
    /**
     * type is a Long here, while GetYellowPageListCommand and GetYellowPageTopicCommand use Byte
     * for their type, so values are not directly assignable between them.
     */
    private Long type;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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

    public Long getType() {
        return type;
    }

    public void setType(Long type) {
        this.type = type;
    }
}
