/*
 * Data holder for one rental bill as returned in responses. It combines site details, the order
 * number and status, the rented count and total price, three Long time values, refund settings, a
 * usage detail text, and lists of booked site items and bill attachments. It holds values only; no
 * method derives one field from another, so totalPrice is never recomputed from rentalCount or the
 * items. It is the payload of AddRentalBillRestResponse and the element type of the bill list in
 * FindRentalBillsCommandResponse.
 */
package com.taltevo.rest.rentalv2;

import java.math.BigDecimal;
import java.util.List;

public class RentalBillDTO {
    private Long rentalBillId;
    private String siteName;
    private String spec;
    private String address;
    private String orderNo;
    /**
     * Plain Byte with no enum type attached, so any byte value, or null, may be stored here.
     */
    private Byte status;
    /**
     * Double, so a fractional count such as 1.5 can be held, matching the Double rentalCount in
     * RentalBillRuleDTO.
     */
    private Double rentalCount;
    /**
     * BigDecimal, so a price such as 99.90 is held without binary rounding.
     */
    private BigDecimal totalPrice;
    /**
     * Three separate Long time values; nothing in this class relates them to each other or checks
     * their order.
     */
    private Long reserveTime;
    private Long startTime;
    private Long cancelTime;
    private Byte refundFlag;
    /**
     * Integer ratio kept next to the byte refundFlag; nothing in this class reads the flag before
     * the ratio is used or limits the ratio's range.
     */
    private Integer refundRatio;
    private String useDetail;
    private List<SiteItemDTO> siteItems;
    private List<BillAttachmentDTO> billAttachments;

    public Long getRentalBillId() {
        return rentalBillId;
    }

    public void setRentalBillId(Long rentalBillId) {
        this.rentalBillId = rentalBillId;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public Byte getStatus() {
        return status;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }

    public Double getRentalCount() {
        return rentalCount;
    }

    public void setRentalCount(Double rentalCount) {
        this.rentalCount = rentalCount;
    }

    public BigDecimal getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(BigDecimal totalPrice) {
        this.totalPrice = totalPrice;
    }

    public Long getReserveTime() {
        return reserveTime;
    }

    public void setReserveTime(Long reserveTime) {
        this.reserveTime = reserveTime;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getCancelTime() {
        return cancelTime;
    }

    public void setCancelTime(Long cancelTime) {
        this.cancelTime = cancelTime;
    }

    public Byte getRefundFlag() {
        return refundFlag;
    }

    public void setRefundFlag(Byte refundFlag) {
        this.refundFlag = refundFlag;
    }

    public Integer getRefundRatio() {
        return refundRatio;
    }

    public void setRefundRatio(Integer refundRatio) {
        this.refundRatio = refundRatio;
    }

    public String getUseDetail() {
        return useDetail;
    }

    public void setUseDetail(String useDetail) {
        this.useDetail = useDetail;
    }

    public List<SiteItemDTO> getSiteItems() {
        return siteItems;
    }

    public void setSiteItems(List<SiteItemDTO> siteItems) {
        this.siteItems = siteItems;
    }

    public List<BillAttachmentDTO> getBillAttachments() {
        return billAttachments;
    }

    public void setBillAttachments(List<BillAttachmentDTO> billAttachments) {
        this.billAttachments = billAttachments;
    }
}
