/*
 * Mutable bean describing one enterprise: id, name, description, address, phone, coordinates and
 * attachment list, all null until set.
 */
package com.taltevo.rest.techpark.expansion;

import com.taltevo.rest.enterprise.EnterpriseAttachmentDTO;
import java.util.List;

public class EnterpriseDetailDTO {
    private Long id;
    private String enterpriseName;
    private String description;
    /**
     * address is a single string; no structured parts are kept.
     */
    private String address;
    private String contactPhone;
    /**
     * latitude and longitude are independent boxed Doubles; either can be null.
     */
    private Double latitude;
    private Double longitude;
    /**
     * Holds EnterpriseAttachmentDTO items, a different type from the BuildingForRentAttachmentDTO
     * used by BuildingForRentDTO.
     */
    private List<EnterpriseAttachmentDTO> attachments;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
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

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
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

    public List<EnterpriseAttachmentDTO> getAttachments() {
        return attachments;
    }

    /**
     * Stores the caller's list reference without copying it, so outside changes to that list
     * remain visible here.
     */
    public void setAttachments(List<EnterpriseAttachmentDTO> attachments) {
        this.attachments = attachments;
    }
}
