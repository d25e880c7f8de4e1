/*
 * Describes one category by its id, the id of its parent, a name and a boxed Integer default
 * order.
 */
package com.taltevo.rest.category;

public class CategoryDTO {
    private Long id;
    private Long parentId;
    private String name;
    /**
     * Boxed Integer, so a missing order is null rather than 0; code that sorts on it must handle
     * null.
     */
    private Integer defaultOrder;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getDefaultOrder() {
        return defaultOrder;
    }

    public void setDefaultOrder(Integer defaultOrder) {
        this.defaultOrder = defaultOrder;
    }
}
