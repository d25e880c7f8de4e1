/*
 * Request for one page of enterprise details in a community, with a buildingName filter string.
 */
package com.taltevo.rest.techpark.expansion;

public class ListEnterpriseDetailCommand {
    private Long communityId;
    private String buildingName;
    /**
     * Long anchor matching nextPageAnchor in ListEnterpriseDetailResponse, so one page's anchor
     * can be sent for the next.
     */
    private Long pageAnchor;
    /**
     * No default or limit is applied here; a null pageSize stays null.
     */
    private Integer pageSize;

    public Long getCommunityId() {
        return communityId;
    }

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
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
