/*
 * One authorization as listed back: its id, the door's id, name and address, an organization, the
 * holder's nickname and phone, a Byte status, a validity window and a description. Its fields
 * overlap CreateDoorAuthCommand, which carries doorId, phone, organization, description and the
 * same validFromMs and validEndMs.
 */
package com.taltevo.rest.aclink;

public class DoorAuthDTO {
    private Long id;
    private Long doorId;
    private String doorName;
    private String address;
    private String organization;
    private String nickname;
    private String phone;
    /**
     * A Byte code read from a JSON number; this class gives its values no names.
     */
    private Byte status;
    /**
     * validFromMs and validEndMs are plain Longs, not Dates, so GsonHelper's millisecond adapters
     * do not touch them and they stay the numbers that were read.
     */
    private Long validFromMs;
    private Long validEndMs;
    private String description;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getDoorId() {
        return doorId;
    }

    public void setDoorId(Long doorId) {
        this.doorId = doorId;
    }

    public String getDoorName() {
        return doorName;
    }

    public void setDoorName(String doorName) {
        this.doorName = doorName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Byte getStatus() {
        return status;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }

    public Long getValidFromMs() {
        return validFromMs;
    }

    public void setValidFromMs(Long validFromMs) {
        this.validFromMs = validFromMs;
    }

    public Long getValidEndMs() {
        return validEndMs;
    }

    public void setValidEndMs(Long validEndMs) {
        this.validEndMs = validEndMs;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
