/*
 * Mutable holder of four nullable fields with plain getters and setters and no validation; every
 * field starts null until set.
 */
package com.taltevo.rest.launchpad;

public class UserLaunchPadItemDTO {
    /**
     * Boxed types let an unset id or order stay null instead of defaulting to zero.
     */
    private Long id;
    private Long itemId;
    private String sceneToken;
    private Integer defaultOrder;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getItemId() {
        return itemId;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public String getSceneToken() {
        return sceneToken;
    }

    public void setSceneToken(String sceneToken) {
        this.sceneToken = sceneToken;
    }

    public Integer getDefaultOrder() {
        return defaultOrder;
    }

    public void setDefaultOrder(Integer defaultOrder) {
        this.defaultOrder = defaultOrder;
    }
}
