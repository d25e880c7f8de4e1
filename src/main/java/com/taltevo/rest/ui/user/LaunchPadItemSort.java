/*
 * Pairs an id with a default order value; both are boxed, so either can be null when not supplied.
 */
package com.taltevo.rest.ui.user;

public class LaunchPadItemSort {
    private Long id;
    private Integer defaultOrder;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getDefaultOrder() {
        return defaultOrder;
    }

    public void setDefaultOrder(Integer defaultOrder) {
        this.defaultOrder = defaultOrder;
    }
}
