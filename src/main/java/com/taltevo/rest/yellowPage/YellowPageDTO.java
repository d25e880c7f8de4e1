/*
 * Holds an id, a Byte type, name, description, address, contact, coordinates and a list of
 * YellowPageAattchmentDTO attachments, all nullable, with plain accessors.
 */
package com.taltevo.rest.yellowPage;

import java.util.List;

public class YellowPageDTO {
    private Long id;
    /**
     * type is a Byte, the same type GetYellowPageListCommand uses for its type; a null value must
     * be checked before unboxing.
     */
    private Byte type;
    private String name;
    private String description;
    private String address;
    private String contact;
    /**
     * latitude and longitude are Double wrappers set separately, so one can be null while the
     * other is set; nothing checks their ranges.
     */
    private Double latitude;
    private Double longitude;
    /**
     * The attachments list is stored by reference: the getter returns the list given to the
     * setter, so changes to it show through this object.
     */
    private List<YellowPageAattchmentDTO> attachments;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Byte getType() {
        return type;
    }

    public void setType(Byte type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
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

    public List<YellowPageAattchmentDTO> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<YellowPageAattchmentDTO> attachments) {
        this.attachments = attachments;
    }
}
