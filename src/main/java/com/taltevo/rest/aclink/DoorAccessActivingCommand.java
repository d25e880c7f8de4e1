/*
 * Request body of three device strings (hardwareId, firwareVer, rsaAclinkPub), an owner given as a
 * Byte ownerType plus a Long ownerId, a Long groupId, and name, description and address texts.
 */
package com.taltevo.rest.aclink;

public class DoorAccessActivingCommand {
    private String hardwareId;
    /**
     * The JSON key is firwareVer, spelled as the field is, because Gson names keys after fields;
     * renaming the field changes the key that goes out.
     */
    private String firwareVer;
    private String rsaAclinkPub;
    /**
     * A Byte, so Gson writes it as a JSON number from -128 to 127.
     */
    private Byte ownerType;
    private Long ownerId;
    /**
     * A Long, the same type as the id of a DoorAccessGroupDTO.
     */
    private Long groupId;
    private String name;
    private String description;
    private String address;

    public String getHardwareId() {
        return hardwareId;
    }

    public void setHardwareId(String hardwareId) {
        this.hardwareId = hardwareId;
    }

    public String getFirwareVer() {
        return firwareVer;
    }

    public void setFirwareVer(String firwareVer) {
        this.firwareVer = firwareVer;
    }

    public String getRsaAclinkPub() {
        return rsaAclinkPub;
    }

    public void setRsaAclinkPub(String rsaAclinkPub) {
        this.rsaAclinkPub = rsaAclinkPub;
    }

    public Byte getOwnerType() {
        return ownerType;
    }

    public void setOwnerType(Byte ownerType) {
        this.ownerType = ownerType;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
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
}
