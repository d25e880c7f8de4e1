/*
 * Data holder describing one rental site. It carries identity and descriptive text, contact and
 * location details, an average price, byte-coded booking options, the daily time window and step,
 * discount settings, and a list of pictures. Every field is a boxed or reference type, so any of
 * them may be null when not filled in. No method validates or derives values.
 * FindRentalSitesCommandResponse carries a list of these.
 */
package com.taltevo.rest.rentalv2;

import java.math.BigDecimal;
import java.util.List;

public class RentalSiteDTO {
    private Long rentalSiteId;
    private String siteName;
    private String spec;
    private String address;
    private String contactPhonenum;
    private String introduction;
    private String notice;
    private String coverUrl;
    /**
     * Latitude and longitude are separate boxed Doubles, so one can be set while the other stays
     * null.
     */
    private Double latitude;
    private Double longitude;
    /**
     * BigDecimal holds the average price exactly; it is stored as given and is not computed from
     * fullPrice or cutPrice.
     */
    private BigDecimal avgPrice;
    /**
     * This and the next four Byte fields are raw codes with no enum attached in this class; any
     * byte or null may be stored in each.
     */
    private Byte rentalType;
    private Byte autoAssign;
    private Byte exclusiveFlag;
    private Byte multiTimeInterval;
    private Byte multiUnit;
    /**
     * Long begin and end of the bookable day; nothing here checks that the begin value comes
     * before the end value.
     */
    private Long dayBeginTime;
    private Long dayEndTime;
    /**
     * Double step, so a fractional step such as 0.5 can be held.
     */
    private Double timeStep;
    /**
     * Discount code paired with two BigDecimal amounts. The class applies no discount itself, so a
     * fullPrice of 100 and a cutPrice of 20 are stored as given and never combined here.
     */
    private Byte discountType;
    private BigDecimal fullPrice;
    private BigDecimal cutPrice;
    /**
     * Pictures as RentalSitePicDTO entries; the setter keeps the list passed in rather than a
     * copy.
     */
    private List<RentalSitePicDTO> sitePics;

    public Long getRentalSiteId() {
        return rentalSiteId;
    }

    public void setRentalSiteId(Long rentalSiteId) {
        this.rentalSiteId = rentalSiteId;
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

    public String getContactPhonenum() {
        return contactPhonenum;
    }

    public void setContactPhonenum(String contactPhonenum) {
        this.contactPhonenum = contactPhonenum;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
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

    public BigDecimal getAvgPrice() {
        return avgPrice;
    }

    public void setAvgPrice(BigDecimal avgPrice) {
        this.avgPrice = avgPrice;
    }

    public Byte getRentalType() {
        return rentalType;
    }

    public void setRentalType(Byte rentalType) {
        this.rentalType = rentalType;
    }

    public Byte getAutoAssign() {
        return autoAssign;
    }

    public void setAutoAssign(Byte autoAssign) {
        this.autoAssign = autoAssign;
    }

    public Byte getExclusiveFlag() {
        return exclusiveFlag;
    }

    public void setExclusiveFlag(Byte exclusiveFlag) {
        this.exclusiveFlag = exclusiveFlag;
    }

    public Byte getMultiTimeInterval() {
        return multiTimeInterval;
    }

    public void setMultiTimeInterval(Byte multiTimeInterval) {
        this.multiTimeInterval = multiTimeInterval;
    }

    public Byte getMultiUnit() {
        return multiUnit;
    }

    public void setMultiUnit(Byte multiUnit) {
        this.multiUnit = multiUnit;
    }

    public Long getDayBeginTime() {
        return dayBeginTime;
    }

    public void setDayBeginTime(Long dayBeginTime) {
        this.dayBeginTime = dayBeginTime;
    }

    public Long getDayEndTime() {
        return dayEndTime;
    }

    public void setDayEndTime(Long dayEndTime) {
        this.dayEndTime = dayEndTime;
    }

    public Double getTimeStep() {
        return timeStep;
    }

    public void setTimeStep(Double timeStep) {
        this.timeStep = timeStep;
    }

    public Byte getDiscountType() {
        return discountType;
    }

    public void setDiscountType(Byte discountType) {
        this.discountType = discountType;
    }

    public BigDecimal getFullPrice() {
        return fullPrice;
    }

    public void setFullPrice(BigDecimal fullPrice) {
        this.fullPrice = fullPrice;
    }

    public BigDecimal getCutPrice() {
        return cutPrice;
    }

    public void setCutPrice(BigDecimal cutPrice) {
        this.cutPrice = cutPrice;
    }

    public List<RentalSitePicDTO> getSitePics() {
        return sitePics;
    }

    public void setSitePics(List<RentalSitePicDTO> sitePics) {
        this.sitePics = sitePics;
    }
}
