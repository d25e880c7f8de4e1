/*
 * Carries a single nullable parent id through a getter and setter.
 */
package com.taltevo.rest.yellowPage;

public class ListServiceAllianceCategoriesCommand {
    private Long parentId;

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }
}
