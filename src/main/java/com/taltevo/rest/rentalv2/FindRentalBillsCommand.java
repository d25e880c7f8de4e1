/*
 * Paged query for rental bills, filtered by a resource type id and a byte bill status.
 */
package com.taltevo.rest.rentalv2;

public class FindRentalBillsCommand {
    private Long resourceTypeId;
    private Byte billStatus;
    /**
     * Paging uses an anchor value rather than an offset; pageSize is a boxed Integer, so it may be
     * null when the caller leaves it unset.
     */
    private Long pageAnchor;
    private Integer pageSize;

    public Long getResourceTypeId() {
        return resourceTypeId;
    }

    public void setResourceTypeId(Long resourceTypeId) {
        this.resourceTypeId = resourceTypeId;
    }

    public Byte getBillStatus() {
        return billStatus;
    }

    public void setBillStatus(Byte billStatus) {
        this.billStatus = billStatus;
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
