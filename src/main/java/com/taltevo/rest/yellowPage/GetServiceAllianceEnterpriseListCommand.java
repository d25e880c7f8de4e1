/*
 * Holds six nullable inputs (owner type and id, parent id, category id, a Long type and a page
 * anchor), each with a plain getter and setter.
 */
package com.taltevo.rest.yellowPage;

public class GetServiceAllianceEnterpriseListCommand {
    private String ownerType;
    private Long ownerId;
    /**
     * parentId and categoryId are independent fields; nothing here requires one, both or neither
     * to be set.
     */
    private Long parentId;
    private Long categoryId;
    private Long type;
    /**
     * GetYellowPageListCommand names its anchor pageAnchor, but this command names its anchor
     * nextPageAnchor, so code shared between the two cannot assume one property name.
     */
    private Long nextPageAnchor;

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

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public Long getType() {
        return type;
    }

    public void setType(Long type) {
        this.type = type;
    }

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    public void setNextPageAnchor(Long nextPageAnchor) {
        this.nextPageAnchor = nextPageAnchor;
    }
}
