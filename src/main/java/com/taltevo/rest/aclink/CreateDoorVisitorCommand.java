/*
 * Request body naming a door, a phone and a userName, an Integer namespaceId, and free-text
 * organization and description.
 */
package com.taltevo.rest.aclink;

public class CreateDoorVisitorCommand {
    /**
     * Unlike CreateDoorAuthCommand, there is no validity window and no authType here; only the
     * door and the person are named.
     */
    private Long doorId;
    private String phone;
    private String userName;
    /**
     * An Integer, unlike the Long namespaceId of CreateDoorAuthCommand; a serialized value looks
     * the same in JSON either way.
     */
    private Integer namespaceId;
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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Integer getNamespaceId() {
        return namespaceId;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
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
