/*
 * Carries a resource type id and two byte codes for a rental action, as serializable nullable
 * fields set and read through plain accessors.
 */
package com.taltevo.rest.common;

import java.io.Serializable;

public class RentalActionData implements Serializable {
    private Long resourceTypeId;
    /**
     * Page type and community filter flag are raw Byte codes; no range or allowed values are
     * checked here.
     */
    private Byte pageType;
    private Byte communityFilterFlag;

    public Long getResourceTypeId() {
        return resourceTypeId;
    }

    public void setResourceTypeId(Long resourceTypeId) {
        this.resourceTypeId = resourceTypeId;
    }

    public Byte getPageType() {
        return pageType;
    }

    public void setPageType(Byte pageType) {
        this.pageType = pageType;
    }

    public Byte getCommunityFilterFlag() {
        return communityFilterFlag;
    }

    public void setCommunityFilterFlag(Byte communityFilterFlag) {
        this.communityFilterFlag = communityFilterFlag;
    }
}
