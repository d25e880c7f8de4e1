/*
 * Request holder for a keyword search within a scene, filtered by content type and paged by an
 * anchor and a page size.
 */
package com.taltevo.rest.ui.user;

public class SearchContentsBySceneCommand {
    private String sceneToken;
    private String keyword;
    private String contentType;
    /**
     * Boxed, so null is kept when the caller sends no anchor.
     */
    private Long pageAnchor;
    /**
     * Boxed Integer with no bounds checked here, so null, zero or negative sizes pass through
     * unchanged.
     */
    private Integer pageSize;

    public String getSceneToken() {
        return sceneToken;
    }

    public void setSceneToken(String sceneToken) {
        this.sceneToken = sceneToken;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public Long getPageAnchor() {
        return pageAnchor;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}
