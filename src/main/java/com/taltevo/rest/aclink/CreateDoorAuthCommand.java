/*
 * Request body naming a door and a phone number, with a Byte authType code, a namespace, a
 * validFromMs to validEndMs window, and free-text organization and description.
 */
package com.taltevo.rest.aclink;

public class CreateDoorAuthCommand {
    private Long doorId;
    private String phone;
    private Byte authType;
    /**
     * A Long here, while CreateDoorVisitorCommand and AclinkLogItem carry namespaceId as an
     * Integer.
     */
    private Long namespaceId;
    /**
     * Both ends are plain Longs, so GsonHelper's Date adapter does not apply, and nothing in this
     * class checks that validFromMs comes before validEndMs.
     */
    private Long validFromMs;
    private Long validEndMs;
    private String organization;
    private String description;

    public Long getDoorId() {
        return doorId;
    }

    public void setDoorId(Long doorId) {
        this.doorId = doorId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Byte getAuthType() {
        return authType;
    }

    public void setAuthType(Byte authType) {
        this.authType = authType;
    }

    public Long getNamespaceId() {
        return namespaceId;
    }

    public void setNamespaceId(Long namespaceId) {
        this.namespaceId = namespaceId;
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

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
