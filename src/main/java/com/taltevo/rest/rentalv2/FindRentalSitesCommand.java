/*
 * Query for rental sites, scoped by an owner type string and owner id, a community id and a
 * resource type id, with a Long anchor for paging.
 */
package com.taltevo.rest.rentalv2;

public class FindRentalSitesCommand {
    private String ownerType;
    private Long ownerId;
    private Long communityId;
    private Long resourceTypeId;
    /**
     * Boxed Long, so a request can leave it null; FindRentalSitesCommandResponse returns its own
     * Long under the name nextPageAnchor.
     */
    private Long anchor;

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

    public Long getCommunityId() {
        return communityId;
    }

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public Long getResourceTypeId() {
        return resourceTypeId;
    }

    public void setResourceTypeId(Long resourceTypeId) {
        this.resourceTypeId = resourceTypeId;
    }

    public Long getAnchor() {
        return anchor;
    }

    public void setAnchor(Long anchor) {
        this.anchor = anchor;
    }
}
