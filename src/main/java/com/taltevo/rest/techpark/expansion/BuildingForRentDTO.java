/*
 * Mutable bean describing one for-rent listing of a building: its own id, the buildingId and name,
 * text fields, an enterTime, coordinates, a poster url and an attachment list. Every field is
 * boxed or a reference, so each may be null until set.
 */
package com.taltevo.rest.techpark.expansion;

import java.util.List;

public class BuildingForRentDTO {
    private Long id;
    /**
     * buildingId and id are independent values; nothing here ties them.
     */
    private Long buildingId;
    private String buildingName;
    private String subject;
    /**
     * rentAreas is free text, not a number, so any numeric use must parse it.
     */
    private String rentAreas;
    /**
     * enterTime is a Long; its unit and epoch are not fixed by this class.
     */
    private Long enterTime;
    private String contactPhone;
    private String description;
    private String address;
    /**
     * latitude and longitude are set independently, so one may be null while the other is set.
     */
    private Double latitude;
    private Double longitude;
    private String posterUrl;
    private List<BuildingForRentAttachmentDTO> attachments;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(Long buildingId) {
        this.buildingId = buildingId;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getRentAreas() {
        return rentAreas;
    }

    public void setRentAreas(String rentAreas) {
        this.rentAreas = rentAreas;
    }

    public Long getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(Long enterTime) {
        this.enterTime = enterTime;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public List<BuildingForRentAttachmentDTO> getAttachments() {
        return attachments;
    }

    /**
     * Stores the given list reference as is, so later changes to that list show through
     * getAttachments.
     */
    public void setAttachments(List<BuildingForRentAttachmentDTO> attachments) {
        this.attachments = attachments;
    }
}
