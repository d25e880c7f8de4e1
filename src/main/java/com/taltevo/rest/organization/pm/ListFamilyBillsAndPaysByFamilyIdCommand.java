/*
 * Paged query for a family's bills and payments, carrying a community id and a bill date alongside
 * the family id.
 */
package com.taltevo.rest.organization.pm;

public class ListFamilyBillsAndPaysByFamilyIdCommand {
    private Long familyId;
    private Long communityId;
    private String billDate;
    /**
     * Paging uses a Long offset with an Integer size, not the page anchors used by the parking
     * list commands. All five fields are boxed, so any of them may be null.
     */
    private Long pageOffset;
    private Integer pageSize;

    public Long getFamilyId() {
        return familyId;
    }

    public void setFamilyId(Long familyId) {
        this.familyId = familyId;
    }

    public Long getCommunityId() {
        return communityId;
    }

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public String getBillDate() {
        return billDate;
    }

    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }

    public Long getPageOffset() {
        return pageOffset;
    }

    public void setPageOffset(Long pageOffset) {
        this.pageOffset = pageOffset;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}
