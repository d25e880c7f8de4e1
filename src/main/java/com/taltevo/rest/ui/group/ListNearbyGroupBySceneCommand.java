/*
 * Request parameters for finding groups near a point in a scene, with an optional category filter
 * and offset-based paging.
 */
package com.taltevo.rest.ui.group;

public class ListNearbyGroupBySceneCommand {
    private String sceneToken;
    /**
     * Latitude and longitude are Double wrappers with no range check; either may be null, so a
     * reader must handle a missing coordinate.
     */
    private Double latitude;
    private Double longitude;
    private Long categoryId;
    /**
     * Unlike the anchor-based commands in this code, paging here uses an Integer offset together
     * with a page size.
     */
    private Integer pageOffset;
    private Integer pageSize;

    public String getSceneToken() {
        return sceneToken;
    }

    public void setSceneToken(String sceneToken) {
        this.sceneToken = sceneToken;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public Integer getPageOffset() {
        return pageOffset;
    }

    public void setPageOffset(Integer pageOffset) {
        this.pageOffset = pageOffset;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}
