/*
 * Holds a nullable owner id and a nullable Byte type, with no owner type field, unlike
 * GetYellowPageListCommand.
 */
package com.taltevo.rest.yellowPage;

public class GetYellowPageTopicCommand {
    private Long ownerId;
    private Byte type;

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public Byte getType() {
        return type;
    }

    public void setType(Byte type) {
        this.type = type;
    }
}
