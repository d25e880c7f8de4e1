/*
 * Holds just a boxed Integer namespace id, without the parent id that ListCategoryCommand also
 * has.
 */
package com.taltevo.rest.category;

public class ListCategoryV2Command {
    private Integer namespaceId;

    public Integer getNamespaceId() {
        return namespaceId;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }
}
