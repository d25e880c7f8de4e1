/*
 * Request for one page of for-rent listings, filtered by namespace, community and rentType.
 */
package com.taltevo.rest.techpark.expansion;

public class ListBuildingForRentCommand {
    private Integer namespaceId;
    private Long communityId;
    private String rentType;
    /**
     * Same Long type as nextPageAnchor in ListBuildingForRentResponse, so that value can be passed
     * back here for the following page.
     */
    private Long pageAnchor;
    /**
     * Boxed Integer; null means no size was given, and this class sets no default or upper bound.
     */
    private Integer pageSize;

    public Integer getNamespaceId() {
        return namespaceId;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public Long getCommunityId() {
        return communityId;
    }

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public String getRentType() {
        return rentType;
    }

    public void setRentType(String rentType) {
        this.rentType = rentType;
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
