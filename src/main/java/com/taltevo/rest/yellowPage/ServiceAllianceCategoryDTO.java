/*
 * Holds a category's id, parent id, owner id, name and a display mode string, all nullable, with
 * plain accessors.
 */
package com.taltevo.rest.yellowPage;

public class ServiceAllianceCategoryDTO {
    private Long id;
    /**
     * parentId is a plain Long; the class keeps no reference to another object and checks neither
     * that a parent exists nor that links form no cycle.
     */
    private Long parentId;
    private Long ownerId;
    private String name;
    private String displayMode;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(String displayMode) {
        this.displayMode = displayMode;
    }
}
