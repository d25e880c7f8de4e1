/*
 * One door as listed in GetDoorAccessByHardwareIdResponse: its Long id, its hardwareId, Byte codes
 * for linkStatus and role, and a version string.
 */
package com.taltevo.rest.aclink;

public class DoorAccessDTO {
    private Long id;
    private String hardwareId;
    private Byte linkStatus;
    /**
     * A per-door role; the enclosing GetDoorAccessByHardwareIdResponse also carries a Byte role of
     * its own.
     */
    private Byte role;
    private String version;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHardwareId() {
        return hardwareId;
    }

    public void setHardwareId(String hardwareId) {
        this.hardwareId = hardwareId;
    }

    public Byte getLinkStatus() {
        return linkStatus;
    }

    public void setLinkStatus(Byte linkStatus) {
        this.linkStatus = linkStatus;
    }

    public Byte getRole() {
        return role;
    }

    public void setRole(Byte role) {
        this.role = role;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
