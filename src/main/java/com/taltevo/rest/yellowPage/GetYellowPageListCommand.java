/*
 * Holds an owner type, an owner id, a Byte type and a page anchor, each nullable.
 */
package com.taltevo.rest.yellowPage;

public class GetYellowPageListCommand {
    private String ownerType;
    private Long ownerId;
    /**
     * A nullable Byte: unboxing a null value to byte throws NullPointerException, so check for
     * null before comparing with a primitive.
     */
    private Byte type;
    private Long pageAnchor;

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

    public Byte getType() {
        return type;
    }

    public void setType(Byte type) {
        this.type = type;
    }

    public Long getPageAnchor() {
        return pageAnchor;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }
}
