/*
 * Holds a namespace id and a parent id, both boxed and null until set; ListCategoryV2Command
 * carries only the namespace id.
 */
package com.taltevo.rest.category;

public class ListCategoryCommand {
    private Integer namespaceId;
    private Long parentId;

    public Integer getNamespaceId() {
        return namespaceId;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }
}
